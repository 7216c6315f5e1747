/*
 * Registers EMI display recipes for the hand press hammer (depot and basin) and the infusion gun.
 * register runs four passes in a fixed order: depot pressing, basin pressing, auto-square
 * compaction built from crafting recipes, and infusion-gun filling. Each pass walks its own recipe
 * source, drops entries with no rollable results, and hands the rest to EmiLayouts.processing
 * under one EmiCategories category. Each pass has its own counter that advances only when a recipe
 * is added, so fallback ids are numbered per category from 0.
 */
package com.qualevio.createhandmade.compat.emi;

import com.qualevio.createhandmade.recipe.HandMadeRecipePool;
import com.qualevio.createhandmade.recipe.ToolType;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.fluids.transfer.FillingRecipe;
import com.simibubi.create.content.kinetics.crafter.MechanicalCraftingRecipe;
import com.simibubi.create.content.kinetics.press.MechanicalPressBlockEntity;
import com.simibubi.create.content.kinetics.press.PressingRecipe;
import com.simibubi.create.content.processing.basin.BasinRecipe;
import com.simibubi.create.infrastructure.config.AllConfigs;

import dev.emi.emi.api.EmiRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

final class PressEmi {

    private PressEmi() {
    }

    static void register(EmiRegistry registry, Level level) {
        registerDepot(registry, level);
        registerBasin(registry, level);
        registerAutoSquare(registry, level);
        registerInfusionGun(registry, level);
    }

    /**
     * Only PressingRecipe entries with at least one rollable result are added; unlike the basin
     * and infusion passes, this one passes false as the last argument to processing.
     */
    private static void registerDepot(EmiRegistry registry, Level level) {
        int index = 0;
        for (Recipe<?> recipe : HandMadeRecipePool.getBaseRecipes(ToolType.PRESS_HAMMER_DEPOT, level)) {
            if (recipe instanceof PressingRecipe depot && !depot.getRollableResults().isEmpty()) {
                registry.addRecipe(EmiLayouts.processing(EmiCategories.HAND_PRESS_DEPOT,
                        id(recipe, "hand_press_depot", index), depot, false));
                // The counter counts added recipes even when the recipe's own id is used, so if
                // the first added recipe has an id and the second has none, the second gets index
                // 1.
                index++;
            }
        }
    }

    private static void registerBasin(EmiRegistry registry, Level level) {
        int index = 0;
        for (Recipe<?> recipe : HandMadeRecipePool.getBaseRecipes(ToolType.PRESS_HAMMER_BASIN, level)) {
            if (recipe instanceof BasinRecipe basin && !basin.getRollableResults().isEmpty()) {
                registry.addRecipe(EmiLayouts.processing(EmiCategories.HAND_PRESS_BASIN,
                        id(recipe, "hand_press_basin", index), basin, true));
                index++;
            }
        }
    }

    // Crafting recipes that the press can compact in a basin, when the server config allows it
    private static void registerAutoSquare(EmiRegistry registry, Level level) {
        // With the server option off, nothing is added to HAND_PRESS_BASIN_AUTO_SQUARE.
        if (!AllConfigs.server().recipes.allowShapedSquareInPress.get()) {
            return;
        }
        int index = 0;
        // Walks every recipe the level lists under RecipeType.f_44107_, not the hand-made pool, so
        // each filter below decides membership.
        for (Recipe<?> recipe : level.m_7465_().m_44013_(RecipeType.f_44107_)) {
            if (!(recipe instanceof CraftingRecipe crafting)) {
                continue;
            }
            // Mechanical crafting recipes are left out, and only recipes canCompress accepts stay;
            // the stirring staff pass keeps the opposite set.
            if (crafting instanceof MechanicalCraftingRecipe)
                continue;
            if (!MechanicalPressBlockEntity.canCompress(crafting))
                continue;
            if (AllRecipeTypes.shouldIgnoreInAutomation(crafting))
                continue;
            // The pool check runs last, after Create's own automation filters.
            if (!HandMadeRecipePool.isAvailable(ToolType.PRESS_HAMMER_BASIN, level, crafting))
                continue;

            // The conversion may return null or a recipe with no item results; both are skipped
            // without advancing the index.
            BasinRecipe converted = BasinRecipe.convertShapeless(crafting);
            if (converted == null || converted.getRollableResults().isEmpty()) {
                continue;
            }
            // These always get a generated id, never the crafting recipe's own, since the
            // converted recipe is new.
            registry.addRecipe(EmiLayouts.processing(EmiCategories.HAND_PRESS_BASIN_AUTO_SQUARE,
                    EmiCategories.recipeId("hand_press_basin_auto_square", index), converted, true));
            index++;
        }
    }

    private static void registerInfusionGun(EmiRegistry registry, Level level) {
        int index = 0;
        for (Recipe<?> recipe : HandMadeRecipePool.getBaseRecipes(ToolType.INFUSION_GUN, level)) {
            if (recipe instanceof FillingRecipe filling && !filling.getRollableResults().isEmpty()) {
                registry.addRecipe(EmiLayouts.processing(EmiCategories.HAND_INFUSION_GUN,
                        id(recipe, "hand_infusion_gun", index), filling, true));
                index++;
            }
        }
    }

    // Uses the recipe's own id when present, otherwise a generated one from category and index
    private static ResourceLocation id(Recipe<?> recipe, String category, int index) {
        // The generated form uses the same index the caller increments, such as index 2 for the
        // third added recipe in that category.
        return recipe.m_6423_() != null ? EmiCategories.unique(recipe.m_6423_()) : EmiCategories.recipeId(category, index);
    }
}
