// Stand-in for Minecraft's Items (host): the vanilla items the mod names, registered by id.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    private static Item register(String id, int stackSize) {
        return Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation(id),
                new Item(new Item.Properties().m_41487_(stackSize)));
    }

    /** AIR */
    public static final Item f_41852_ = register("air", 64);
    /** CRAFTING_TABLE */
    public static final Item f_41960_ = register("crafting_table", 64);
    /** BREWING_STAND */
    public static final Item f_42543_ = register("brewing_stand", 64);
    /** WATER_BUCKET */
    public static final Item f_42447_ = register("water_bucket", 1);
    /** LAVA_BUCKET */
    public static final Item f_42448_ = register("lava_bucket", 1);
    /** CAMPFIRE */
    public static final Item f_42781_ = register("campfire", 64);
    /** SOUL_CAMPFIRE */
    public static final Item f_42782_ = register("soul_campfire", 64);
    /** the icon of exclusive bellows recipes */
    public static final Item f_42613_ = register("nether_star", 64);
}
