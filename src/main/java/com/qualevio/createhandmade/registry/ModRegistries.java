/*
 * Holds the mod's enchantment register, which contains the batch crafting enchantment, and an
 * enchantment category that limits that enchantment to the mod's own hand tools.
 */
package com.qualevio.createhandmade.registry;

import com.qualevio.createhandmade.CreateHandMade;
import com.qualevio.createhandmade.enchantment.BatchCrafting;

import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModRegistries {

	private ModRegistries() {
	}

	public static final class Enchantments {
		public static final DeferredRegister<Enchantment> ENCHANTMENTS =
				DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, CreateHandMade.MODID);
		/**
		 * The enchantment is constructed lazily by its constructor reference once the register is
		 * attached and the registry event fires.
		 */
		public static final RegistryObject<Enchantment> BATCH_CRAFTING =
				ENCHANTMENTS.register("batch_crafting", BatchCrafting.Enchant::new);

		private Enchantments() {
		}
	}

	/**
	 * The category's predicate looks through ModItems entries on every test and matches by
	 * identity; entries that are not yet present are skipped instead of failing.
	 */
	public static final class EnchantmentCategories {
		/** The mod's tools, the items of ModItems. */
		public static final EnchantmentCategory HAND_MADE_BATCHABLE = EnchantmentCategory.create("HAND_MADE_BATCHABLE",
				item -> ModItems.ITEMS.getEntries().stream().anyMatch(tool -> tool.isPresent() && tool.get() == item));

		private EnchantmentCategories() {
		}
	}
}
