// Stand-in for Minecraft's Recipe (host): what a recipe tests a container with and what it makes.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    /** matches: any container (callers test a wrapped inventory against any recipe) */
    boolean m_5818_(Container container, Level level);

    /** getResultItem */
    ItemStack m_8043_(RegistryAccess access);

    /** getIngredients */
    default List<Ingredient> m_7527_() {
        return List.of();
    }

    /** getId */
    ResourceLocation m_6423_();

    /** getSerializer */
    RecipeSerializer<?> m_7707_();

    /** getType */
    RecipeType<?> m_6671_();
}
