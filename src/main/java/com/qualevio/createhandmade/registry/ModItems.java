/*
 * Registers the eight hand-tool items in one deferred register under the mod namespace. Each item
 * is built lazily by its supplier, and every one gets its properties from tool(). ModRegistries
 * reads this register's entries to decide which items the batch crafting enchantment applies to,
 * so any item added here joins that category automatically.
 */
package com.qualevio.createhandmade.registry;

import com.qualevio.createhandmade.CreateHandMade;
import com.qualevio.createhandmade.item.BellowsItem;
import com.qualevio.createhandmade.item.CrusherMortarItem;
import com.qualevio.createhandmade.item.HandSawItem;
import com.qualevio.createhandmade.item.InfusionGunItem;
import com.qualevio.createhandmade.item.MortarItem;
import com.qualevio.createhandmade.item.PointerItem;
import com.qualevio.createhandmade.item.PressHammerItem;
import com.qualevio.createhandmade.item.StirringStaffItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The hand tools; ids as HandMadeAssembly.toolItemKey spells them. */
public final class ModItems {

	/**
	 * Items are constructed only when this register is attached to the mod bus and the item
	 * registry event fires; calling get() on these objects before that point fails.
	 */
	public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, CreateHandMade.MODID);

	/**
	 * A single hand saw item backs both saw tool modes, and a single press hammer item backs both
	 * press hammer modes, since ToolType lists two modes for each.
	 */
	public static final RegistryObject<Item> HAND_SAW = ITEMS.register("hand_saw", () -> new HandSawItem(tool()));
	public static final RegistryObject<Item> PRESS_HAMMER = ITEMS.register("press_hammer", () -> new PressHammerItem(tool()));
	public static final RegistryObject<Item> MORTAR = ITEMS.register("mortar", () -> new MortarItem(tool()));
	public static final RegistryObject<Item> CRUSHER_MORTAR = ITEMS.register("crusher_mortar", () -> new CrusherMortarItem(tool()));
	public static final RegistryObject<Item> STIRRING_STAFF = ITEMS.register("stirring_staff", () -> new StirringStaffItem(tool()));
	public static final RegistryObject<Item> POINTER = ITEMS.register("pointer", () -> new PointerItem(tool()));
	public static final RegistryObject<Item> INFUSION_GUN = ITEMS.register("infusion_gun", () -> new InfusionGunItem(tool()));
	public static final RegistryObject<Item> BELLOWS = ITEMS.register("bellows", () -> new BellowsItem(tool()));

	private ModItems() {
	}

	/** Every tool is a single damageable item. */
	private static Item.Properties tool() {
		// Each call returns a new Properties object, so no two items share a mutable properties
		// instance.
		return new Item.Properties().m_41503_(256);
	}
}
