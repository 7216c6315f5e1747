// Stand-in for Forge's registries (host): Forge views of the built-in registries.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public final class ForgeRegistries {
    private ForgeRegistries() {
    }

    public static final IForgeRegistry<Block> BLOCKS = of(BuiltInRegistries.f_256975_);
    public static final IForgeRegistry<Item> ITEMS = of(BuiltInRegistries.f_257033_);
    public static final IForgeRegistry<Fluid> FLUIDS = of(BuiltInRegistries.f_257020_);
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = of(BuiltInRegistries.f_256876_);
    public static final IForgeRegistry<RecipeType<?>> RECIPE_TYPES = of(BuiltInRegistries.f_256990_);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = of(BuiltInRegistries.f_256769_);

    private static <V> IForgeRegistry<V> of(Registry<V> registry) {
        return () -> registry;
    }
}
