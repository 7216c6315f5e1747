/*
 * Registers EMI displays for the stirring staff in three passes: basin mixing recipes from the
 * staff's hand-made pool, shapeless crafting recipes converted for the mixer, and potion brewing
 * from Create's mixing list. The last two passes add nothing unless their server config option is
 * on. Each pass keeps its own index for generated ids, advanced only when a recipe is added.
 * Mixing and brewing keep recipes that have only fluid results, while the shapeless pass needs
 * item results after conversion.
 */
package com.qualevio.createhandmade.compat.emi;

import com.qualevio.createhandmade.recipe.HandMadeRecipePool;
import com.qualevio.createhandmade.recipe.ToolType;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.fluids.potion.PotionMixingRecipes;
import com.simibubi.create.content.kinetics.press.MechanicalPressBlockEntity;
import com.simibubi.create.content.processing.basin.BasinRecipe;
import com.simibubi.create.infrastructure.config.AllConfigs;

import dev.emi.emi.api.EmiRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

final class StirringStaffEmi {

    private StirringStaffEmi() {
    }

    static void register(EmiRegistry registry, Level level) {
        registerMixing(registry, level);
        registerAutoShapeless(registry, level);
        // Brewing recipes come from a fixed list rather than the level, so this pass takes no
        // level.
        registerAutoBrewing(registry);
    }

    private static void registerMixing(EmiRegistry registry, Level level) {
        int index = 0;
        for (Recipe<?> recipe : HandMadeRecipePool.getBaseRecipes(ToolType.STIRRING_STAFF, level)) {
            // Recipes with neither item nor fluid results are skipped and do not advance the index.
            if (recipe instanceof BasinRecipe mixing
                    && !(mixing.getRollableResults().isEmpty() && mixing.getFluidResults().isEmpty())) {
                ResourceLocation id = recipe.m_6423_() != null
                        ? EmiCategories.unique(recipe.m_6423_()) : EmiCategories.recipeId("stirring_staff_mixing", index);
                registry.addRecipe(
                        EmiLayouts.processing(EmiCategories.STIRRING_STAFF_MIXING, id, mixing, true));
                index++;
            }
        }
    }

    // Shapeless crafting recipes the mixer can handle, when the server config allows it
    private static void registerAutoShapeless(EmiRegistry registry, Level level) {
        if (!AllConfigs.server().recipes.allowShapelessInMixer.get()) {
            return;
        }
        int index = 0;
        for (Recipe<?> recipe : level.m_7465_().m_44013_(RecipeType.f_44107_)) {
            if (!(recipe instanceof CraftingRecipe crafting)) {
                continue;
            }
            // Shaped recipes are left to other handling; only shapeless ones go on.
            if (crafting instanceof ShapedRecipe)
                continue;
            // A recipe whose m_7527_() list has one entry or none is skipped, so only recipes with
            // at least two entries reach the mixer.
            if (crafting.m_7527_().size() <= 1)
                continue;
            // Recipes canCompress accepts are left out here, since the press auto-square pass
            // keeps exactly those.
            if (MechanicalPressBlockEntity.canCompress(crafting))
                continue;
            if (AllRecipeTypes.shouldIgnoreInAutomation(crafting))
                continue;
            if (!HandMadeRecipePool.isAvailable(ToolType.STIRRING_STAFF, level, crafting))
                continue;

            // A null conversion or one with no item results is skipped; fluid-only output does not
            // count in this pass.
            BasinRecipe converted = BasinRecipe.convertShapeless(crafting);
            if (converted == null || converted.getRollableResults().isEmpty()) {
                continue;
            }
            // Generated ids only, since the converted recipe has no id of its own to reuse.
            registry.addRecipe(EmiLayouts.processing(EmiCategories.STIRRING_STAFF_AUTO_SHAPELESS,
                    EmiCategories.recipeId("stirring_staff_auto_shapeless", index), converted, true));
            index++;
        }
    }

    private static void registerAutoBrewing(EmiRegistry registry) {
        if (!AllConfigs.server().recipes.allowBrewingInMixer.get()) {
            return;
        }
        int index = 0;
        // Only listed when the brewing-in-mixer server option is enabled; entries with neither item
        // nor fluid results are skipped.
        for (BasinRecipe brewing : PotionMixingRecipes.ALL) {
            // A potion recipe with a fluid result but no item result is still shown.
            if (brewing.getRollableResults().isEmpty() && brewing.getFluidResults().isEmpty()) {
                continue;
            }
            registry.addRecipe(EmiLayouts.processing(EmiCategories.STIRRING_STAFF_AUTO_BREWING,
                    EmiCategories.recipeId("stirring_staff_auto_brewing", index), brewing, true));
            index++;
        }
    }
}
