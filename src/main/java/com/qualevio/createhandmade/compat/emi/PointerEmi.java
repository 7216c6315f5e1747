/*
 * Registers the pointer pool's item application recipes that have at least one rollable result
 * under POINTER_APPLICATION, using the shared processing layout with fluids; index counts only
 * registered recipes and supplies the fallback id when a recipe has none.
 */
package com.qualevio.createhandmade.compat.emi;

import com.qualevio.createhandmade.recipe.HandMadeRecipePool;
import com.qualevio.createhandmade.recipe.ToolType;
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe;

import dev.emi.emi.api.EmiRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;

final class PointerEmi {

    private PointerEmi() {
    }

    static void register(EmiRegistry registry, Level level) {
        int index = 0;
        for (Recipe<?> recipe : HandMadeRecipePool.getBaseRecipes(ToolType.POINTER, level)) {
            if (!(recipe instanceof ItemApplicationRecipe application) || application.getRollableResults().isEmpty()) {
                continue;
            }
            ResourceLocation id = recipe.m_6423_() != null
                    ? EmiCategories.unique(recipe.m_6423_())
                    : EmiCategories.recipeId("pointer_application", index);
            registry.addRecipe(EmiLayouts.processing(EmiCategories.POINTER_APPLICATION, id, application, true));
            index++;
        }
    }
}
