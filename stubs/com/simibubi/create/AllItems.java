// Stand-in for Create's AllItems (outside code): Create's items the mod names, registered under "create".
package com.simibubi.create;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Registers each item straight into the vanilla item registry under Create's namespace when the
 * class loads.
 */
public class AllItems {
    public static final ItemEntry<Item> PRECISION_MECHANISM = register("precision_mechanism", new Item(new Item.Properties()));

    private static <T extends Item> ItemEntry<T> register(String name, T item) {
        T registered = Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation(Create.ID, name), item);
        return () -> registered;
    }

    public interface ItemEntry<T extends Item> extends Supplier<T> {
    }
}
