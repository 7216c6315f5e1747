/*
 * Registers two families with the same code: mortar recipes under MORTAR_MILLING and crusher
 * mortar recipes under CRUSHER_MORTAR_CRUSHING. Each family walks its tool's pool, skips anything
 * that is not a ProcessingRecipe or has no rollable results, and builds the view with
 * EmiLayouts.processing, fluids included.
 */
package com.qualevio.createhandmade.compat.emi;

import com.qualevio.createhandmade.recipe.HandMadeRecipePool;
import com.qualevio.createhandmade.recipe.ToolType;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipeCategory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;

/** Mortar milling and crusher mortar crushing recipes. */
final class MortarEmi {

    private MortarEmi() {
    }

    static void register(EmiRegistry registry, Level level) {
        registerFamily(registry, level, ToolType.MORTAR, EmiCategories.MORTAR_MILLING, "mortar_milling");
        registerFamily(registry, level, ToolType.CRUSHER_MORTAR, EmiCategories.CRUSHER_MORTAR_CRUSHING,
                "crusher_mortar_crushing");
    }

    private static void registerFamily(EmiRegistry registry, Level level, ToolType tool,
            EmiRecipeCategory category, String path) {
        // Each family counts from 0; the path keeps the fallback ids of the two families apart.
        int index = 0;
        for (Recipe<?> recipe : HandMadeRecipePool.getBaseRecipes(tool, level)) {
            if (!(recipe instanceof ProcessingRecipe<?> processing) || processing.getRollableResults().isEmpty()) {
                continue;
            }
            ResourceLocation id = recipe.m_6423_() != null
                    ? EmiCategories.unique(recipe.m_6423_()) : EmiCategories.recipeId(path, index);
            // withFluids is true, so fluid inputs and outputs also get slots and count toward the
            // grid size.
            registry.addRecipe(EmiLayouts.processing(category, id, processing, true));
            index++;
        }
    }
}
