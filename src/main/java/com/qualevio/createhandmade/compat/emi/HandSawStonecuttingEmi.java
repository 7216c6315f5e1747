/*
 * Shows the single-item recipes in the hand saw stonecutting pool as one-input, one-output EMI
 * recipes. Each result comes from m_8043_ with the level's m_9598_, and a recipe is skipped when
 * it is not a SingleItemRecipe or when m_41619_ holds for its result.
 */
package com.qualevio.createhandmade.compat.emi;

import com.qualevio.createhandmade.recipe.HandMadeRecipePool;
import com.qualevio.createhandmade.recipe.ToolType;

import dev.emi.emi.api.EmiRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.SingleItemRecipe;
import net.minecraft.world.level.Level;

final class HandSawStonecuttingEmi {

    private HandSawStonecuttingEmi() {
    }

    static void register(EmiRegistry registry, Level level) {
        int index = 0;
        for (Recipe<?> recipe : HandMadeRecipePool.getBaseRecipes(ToolType.HAND_SAW_STONECUTTING, level)) {
            if (!(recipe instanceof SingleItemRecipe single)) {
                continue;
            }
            ItemStack result = single.m_8043_(level.m_9598_());
            if (result.m_41619_()) {
                continue;
            }
            // index advances only after a recipe is registered, so fallback ids recipe_0, recipe_1
            // number just the recipes shown.
            ResourceLocation id = recipe.m_6423_() != null
                    ? EmiCategories.unique(recipe.m_6423_()) : EmiCategories.recipeId("hand_saw_stonecutting", index);
            int arrowX = EmiLayouts.PAD + 22;
            int outX = EmiLayouts.arrowEnd(arrowX);
            // outX is 58, so the computed width 58+19+8 = 85 is raised to 96; height stays 44
            // since there is only one row.
            HandMadeEmiRecipe emi = new HandMadeEmiRecipe(EmiCategories.HAND_SAW_STONECUTTING, id,
                    Math.max(12 * 8, outX + EmiLayouts.SLOT + EmiLayouts.PAD), 44);
            emi.arrow(arrowX, EmiLayouts.PAD + 4);
            if (!single.m_7527_().isEmpty()) {
                emi.input(EmiStacks.ingredient(single.m_7527_().get(0)), EmiLayouts.PAD, EmiLayouts.PAD);
            }
            emi.output(EmiStacks.item(result), outX, EmiLayouts.PAD);
            registry.addRecipe(emi);
            index++;
        }
    }
}
