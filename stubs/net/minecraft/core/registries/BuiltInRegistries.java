// Stand-in for Minecraft's built-in registries (host).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

/**
 * Unknown ids give null here; Minecraft's block, item and fluid registries give their default
 * (air, air, empty).
 */
public final class BuiltInRegistries {
    /** BLOCK */
    public static final Registry<Block> f_256975_ = new Registry<>(Registries.f_256747_);
    /** ITEM */
    public static final Registry<Item> f_257033_ = new Registry<>(Registries.f_256913_);
    /** FLUID */
    public static final Registry<Fluid> f_257020_ = new Registry<>(Registries.f_256808_);
    /** ENCHANTMENT */
    public static final Registry<Enchantment> f_256876_ = new Registry<>(Registries.f_256762_);
    /** RECIPE_TYPE */
    public static final Registry<RecipeType<?>> f_256990_ = new Registry<>(Registries.f_256954_);
    /** RECIPE_SERIALIZER */
    public static final Registry<RecipeSerializer<?>> f_256769_ = new Registry<>(Registries.f_256764_);
}
