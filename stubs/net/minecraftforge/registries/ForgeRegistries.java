// Stand-in for Forge's registries (host): Forge views of the built-in registries.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

/**
 * This stub holds only these six registries, while Forge's ForgeRegistries offers many more, such
 * as entity types and sound events.
 */
public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = of(BuiltInRegistries.f_256975_, "air");
    public static final IForgeRegistry<Item> ITEMS = of(BuiltInRegistries.f_257033_, "air");
    public static final IForgeRegistry<Fluid> FLUIDS = of(BuiltInRegistries.f_257020_, "empty");
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = of(BuiltInRegistries.f_256876_, null);
    public static final IForgeRegistry<RecipeType<?>> RECIPE_TYPES = of(BuiltInRegistries.f_256990_, null);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = of(BuiltInRegistries.f_256769_, null);

    private record View<V>(Registry<V> vanilla, ResourceLocation defaultKey) implements IForgeRegistry<V> {
    }

    private static <V> IForgeRegistry<V> of(Registry<V> registry, String defaultId) {
        return new View<>(registry, defaultId == null ? null : new ResourceLocation(defaultId));
    }
}
