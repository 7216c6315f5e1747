/*
 * Lets basin code test and run either Create basin recipes or vanilla crafting recipes through one
 * entry point. BasinRecipe instances use their own logic, shapeless and shaped crafting recipes go
 * through BasinRecipe's static crafting helpers, and any other recipe type gets false.
 */
package com.qualevio.createhandmade.recipe;

import com.zurrtum.create.content.processing.basin.BasinInput;
import com.zurrtum.create.content.processing.basin.BasinRecipe;

import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.Level;

public final class BasinRecipeCompat {
    private BasinRecipeCompat() {
    }

    public static boolean matches(BasinInput input, Recipe<?> recipe, Level level) {
        if (recipe instanceof BasinRecipe basinRecipe) {
            return basinRecipe.matches(input, level);
        }
        if (recipe instanceof ShapelessRecipe shapeless) {
            return BasinRecipe.matchCraftingRecipe(input, shapeless, level);
        }
        if (recipe instanceof ShapedRecipe shaped) {
            return BasinRecipe.matchCraftingRecipe(input, shaped, level);
        }
        return false;
    }

    /**
     * For a BasinRecipe only the input is passed on and level is unused. Unsupported recipe types
     * return false without any helper being called.
     */
    public static boolean apply(BasinInput input, Recipe<?> recipe, Level level) {
        if (recipe instanceof BasinRecipe basinRecipe) {
            return basinRecipe.apply(input);
        }
        if (recipe instanceof ShapelessRecipe shapeless) {
            return BasinRecipe.applyCraftingRecipe(input, shapeless, level);
        }
        if (recipe instanceof ShapedRecipe shaped) {
            return BasinRecipe.applyCraftingRecipe(input, shaped, level);
        }
        return false;
    }
}
