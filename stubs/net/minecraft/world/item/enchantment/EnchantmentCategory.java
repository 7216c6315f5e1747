// Stand-in for Minecraft's EnchantmentCategory (host) with Forge's create: which items an enchantment takes.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;

import net.minecraft.world.item.Item;

public final class EnchantmentCategory {
    private final String name;
    private final Predicate<Item> test;

    private EnchantmentCategory(String name, Predicate<Item> test) {
        this.name = name;
        this.test = test;
    }

    /** Forge: a new category by name. */
    public static EnchantmentCategory create(String name, Predicate<Item> test) {
        return new EnchantmentCategory(name, test);
    }

    /** canEnchant */
    public boolean m_7454_(Item item) {
        return test.test(item);
    }

    @Override
    public String toString() {
        return name;
    }
}
