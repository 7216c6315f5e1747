/*
 * Turns the Create cutting recipes in the hand saw's recipe pool into EMI recipes in the
 * HAND_SAW_CUTTING category. register() walks the pool in order, skips other recipe types and
 * passes each cutting recipe to registerCutting with a running index used only for fallback ids.
 * registerCutting lays out one input slot, the arrow and a two-column output grid, then adds the
 * recipe to the registry.
 */
package com.qualevio.createhandmade.compat.emi;

import com.qualevio.createhandmade.recipe.HandMadeRecipePool;
import com.qualevio.createhandmade.recipe.ToolType;
import com.simibubi.create.content.kinetics.saw.CuttingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import dev.emi.emi.api.EmiRegistry;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;

/** Hand saw cutting recipes from the hand saw's recipe pool. */
final class HandSawEmi {

    private HandSawEmi() {
    }

    static void register(EmiRegistry registry, Level level) {
        List<Recipe<?>> recipes = HandMadeRecipePool.getBaseRecipes(ToolType.HAND_SAW, level);
        int index = 0;
        for (Recipe<?> recipe : recipes) {
            if (recipe instanceof CuttingRecipe cutting) {
                // The index advances for every cutting recipe, including those registerCutting
                // then skips for having no results.
                registerCutting(registry, cutting, index++);
            }
        }
    }

    private static void registerCutting(EmiRegistry registry, CuttingRecipe recipe, int index) {
        List<ProcessingOutput> results = recipe.getRollableResults();
        if (results.isEmpty()) {
            // Recipes with no results are not shown at all.
            return;
        }
        ResourceLocation id = recipe.m_6423_() != null
                ? EmiCategories.unique(recipe.m_6423_()) : EmiCategories.recipeId("hand_saw", index);
        // Hand saw shape: one input, outputs laid out two per row.
        int rows = (results.size() + 1) / 2;
        // Worked example with 3 results: rows 2; arrowX 30, outX 58; width max(132, 104) = 132;
        // height max(40, 50) = 50.
        int arrowX = EmiLayouts.PAD + 22;
        int outX = EmiLayouts.arrowEnd(arrowX);
        HandMadeEmiRecipe emi = new HandMadeEmiRecipe(EmiCategories.HAND_SAW_CUTTING, id,
                Math.max(8 * 16 + 4, outX + 2 * EmiLayouts.SLOT + EmiLayouts.PAD), Math.max(40, 12 + rows * EmiLayouts.SLOT));
        emi.arrow(arrowX, EmiLayouts.PAD + 4);
        // Only the first ingredient is shown; a recipe with none gets no input slot.
        if (!recipe.m_7527_().isEmpty()) {
            emi.input(EmiStacks.ingredient(recipe.m_7527_().get(0)), EmiLayouts.PAD, EmiLayouts.PAD);
        }
        for (int i = 0; i < results.size(); i++) {
            // Result i = 2 wraps to the second row, at x 58 and y 27.
            emi.output(EmiStacks.output(results.get(i)), outX + (i % 2) * EmiLayouts.SLOT,
                    EmiLayouts.PAD + (i / 2) * EmiLayouts.SLOT);
        }
        registry.addRecipe(emi);
    }
}
