package com.qualevio.createhandmade.enchantment;

import com.qualevio.createhandmade.registry.ModRegistries;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * 跨工具共用的"批量合成" —— 经 {@link ModRegistries.Enchantments#BATCH_CRAFTING} 对
 * {@link ModRegistries.EnchantmentCategories#HAND_MADE_BATCHABLE} 中的手工工具生效。
 * <p>
 * 每级 ×2（2^level）。
 */
public final class BatchCrafting {

	private BatchCrafting() {
	}

	/** 从手持工具的附魔等级拿 batch size。空物品、level 0 或无附魔 → 1。 */
	public static int getBatchSize(ItemStack heldTool) {
		if (heldTool.m_41619_()) return 1;
		int lvl = heldTool.getEnchantmentLevel(ModRegistries.Enchantments.BATCH_CRAFTING.get());
		if (lvl <= 0) return 1;
		// Level 1 gives 2, 2 gives 4, 3 gives 8. The shift only stays positive below level 31;
		// Java masks the shift count, so level 32 gives 1 again.
		return 1 << lvl;  // 2^lvl: lvl=1→2, lvl=2→4, lvl=3→8
	}

	/** 把 batch size 限制到 input 库存上限，避免超额消耗。 */
	public static int clampToAvailable(int desired, int available) {
		// Zero or negative available passes straight through, so callers can receive a batch of 0
		// or less.
		return Math.min(desired, available);
	}

	/** 批量合成附魔本体：稀有、主手 / 副手生效。 */
	public static class Enchant extends Enchantment {
		public Enchant() {
			super(Enchantment.Rarity.RARE, ModRegistries.EnchantmentCategories.HAND_MADE_BATCHABLE,
					new EquipmentSlot[] {EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND});
		}

		@Override
		public int m_6586_() { return 3; }  // 最大等级：1=×2, 2=×4, 3=×8

		@Override
		public int m_6183_(int lvl) {
			// lvl1=15, lvl2=24, lvl3=33
			return 15 + (lvl - 1) * 9;
		}

		/**
		 * Each level has a cost window 50 wide, for example 15 to 65 at level 1 and 33 to 83 at
		 * level 3.
		 */
		@Override
		public int m_6175_(int lvl) {
			// 最小花费 + 50
			return m_6183_(lvl) + 50;
		}

		@Override
		public boolean m_6591_() { return true; }

		@Override
		public boolean m_6594_() { return true; }

		@Override
		public boolean m_6592_() { return true; }
	}
}
