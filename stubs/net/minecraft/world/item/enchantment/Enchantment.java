// Stand-in for Minecraft's Enchantment (host): category, levels and costs.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public abstract class Enchantment {
    /** category */
    public final EnchantmentCategory f_44672_;

    protected Enchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        this.f_44672_ = category;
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

    /** Forge: whether the enchanting table may offer this for the stack; by default the category decides */
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return f_44672_.m_7454_(stack.m_41720_());
    }

    public enum Rarity {
        RARE
    }
}
