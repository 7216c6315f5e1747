// Stand-in for Minecraft's Enchantment (host): rarity, category, slots, levels and costs.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public abstract class Enchantment {
    private final Rarity rarity;
    /** category */
    public final EnchantmentCategory f_44672_;
    private final EquipmentSlot[] slots;

    protected Enchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        this.rarity = rarity;
        this.f_44672_ = category;
        this.slots = slots;
    }

    /** getRarity */
    public Rarity m_44699_() {
        return rarity;
    }

    public EquipmentSlot[] slots() {
        return slots;
    }

    /** getMinLevel */
    public int m_44702_() {
        return 1;
    }

    /** getMaxLevel */
    public int m_6586_() {
        return 1;
    }

    /** getMinCost */
    public int m_6183_(int level) {
        return 1 + level * 10;
    }

    /** getMaxCost */
    public int m_6175_(int level) {
        return m_6183_(level) + 5;
    }

    /** isTreasureOnly */
    public boolean m_6591_() {
        return false;
    }

    /** isTradeable */
    public boolean m_6594_() {
        return true;
    }

    /** isDiscoverable */
    public boolean m_6592_() {
        return true;
    }

    /** canEnchant: whether the category takes the stack's item */
    public boolean m_6081_(ItemStack stack) {
        return f_44672_.m_7454_(stack.m_41720_());
    }

    /** Forge: whether the enchanting table may offer this for the stack; by default the category decides */
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return f_44672_.m_7454_(stack.m_41720_());
    }

    public enum Rarity {
        COMMON(10), UNCOMMON(5), RARE(2), VERY_RARE(1);

        private final int weight;

        Rarity(int weight) {
            this.weight = weight;
        }

        /** getWeight */
        public int m_44716_() {
            return weight;
        }
    }
}
