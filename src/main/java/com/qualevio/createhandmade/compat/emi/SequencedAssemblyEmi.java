/*
 * Builds one EMI display for each hand-made sequenced assembly recipe in the level, placing every
 * widget by hand instead of through EmiLayouts.processing. For each recipe with a non-empty result
 * pool, it gathers the starting ingredient plus the extra ingredients and machines the steps add.
 * It sizes an input grid and an output grid from EmiLayouts, derives the panel width and height,
 * then places the arrow, input slots, output slots and a loop-count label on a HandMadeEmiRecipe
 * before registering it.
 */
package com.qualevio.createhandmade.compat.emi;

import com.qualevio.createhandmade.recipe.HandMadeSequencedAssemblyRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import dev.emi.emi.api.EmiRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

final class SequencedAssemblyEmi {

    private SequencedAssemblyEmi() {
    }

    static void register(EmiRegistry registry, Level level) {
        int index = 0;
        for (HandMadeSequencedAssemblyRecipe recipe : level.m_7465_()
                .m_44013_(HandMadeSequencedAssemblyRecipe.recipeType())) {
            List<ProcessingOutput> outputs = recipe.resultPool;
            // A recipe with a null or empty result pool is skipped and does not advance the
            // fallback index.
            if (outputs == null || outputs.isEmpty()) {
                continue;
            }

            // Starts with the item the assembly starts from, then the steps' extra ingredients and tools.
            List<Ingredient> inputs = new ArrayList<>(List.of(recipe.getIngredient()));
            List<Ingredient> extra = new ArrayList<>();
            // The method fills the list passed in, so a fresh list is used and then appended after
            // the starting ingredient.
            recipe.addAdditionalIngredientsAndMachines(extra);
            inputs.addAll(extra);

            // Grid of 19px slots: inputs on the left, arrow, outputs on the right, loop label below
            int cols = EmiLayouts.columns(inputs.size());
            int rows = EmiLayouts.rows(inputs.size(), cols);
            int outCols = EmiLayouts.columns(outputs.size());
            int outRows = EmiLayouts.rows(outputs.size(), outCols);

            // The body is as tall as the taller of the two grids, so the arrow and label line up
            // below both.
            int bodyH = Math.max(rows, outRows) * EmiLayouts.SLOT;
            int arrowX = EmiLayouts.PAD + cols * EmiLayouts.SLOT + EmiLayouts.ARROW_GAP;
            int outX = EmiLayouts.arrowEnd(arrowX);
            int width = outX + outCols * EmiLayouts.SLOT + EmiLayouts.PAD;
            // The extra 14 px below the body holds the loops label, which is drawn 2 px under the
            // grid.
            int height = EmiLayouts.PAD + bodyH + 14;

            ResourceLocation id = recipe.m_6423_() != null
                    ? EmiCategories.unique(recipe.m_6423_()) : EmiCategories.recipeId("hand_sequenced_assembly", index);
            HandMadeEmiRecipe emi = new HandMadeEmiRecipe(EmiCategories.HAND_SEQUENCED_ASSEMBLY, id, width, height);
            // The arrow is centred on the body height, shifted up 2 px.
            emi.arrow(arrowX, EmiLayouts.PAD + bodyH / 2 - 2);

            for (int i = 0; i < inputs.size(); i++) {
                // Slots fill row by row: with cols = 2, input 2 lands at column 0 of row 1.
                emi.input(EmiStacks.ingredient(inputs.get(i)), EmiLayouts.PAD + (i % cols) * EmiLayouts.SLOT,
                        EmiLayouts.PAD + (i / cols) * EmiLayouts.SLOT);
            }
            for (int i = 0; i < outputs.size(); i++) {
                emi.output(EmiStacks.output(outputs.get(i)), outX + (i % outCols) * EmiLayouts.SLOT,
                        EmiLayouts.PAD + (i / outCols) * EmiLayouts.SLOT);
            }
            // The loop count is passed as the argument of the translation key.
            emi.label(Component.m_237110_("emi.create_hand_made.loops", recipe.getLoops()), EmiLayouts.PAD,
                    EmiLayouts.PAD + bodyH + 2);
            registry.addRecipe(emi);
            index++;
        }
    }
}
