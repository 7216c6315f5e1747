/*
 * Computes slot positions and sizes for recipes shown in EMI and fills a HandMadeEmiRecipe from a
 * Create ProcessingRecipe. processing() takes the arrow position, grid origins and column counts
 * from geometry(), then places inputStacks() left of the arrow and outputStacks() right of it,
 * filling rows left to right. When the recipe needs heat, a blaze burner catalyst slot and a heat
 * label go in a row under the body; extrasTop() gives callers the y where their own extra row can
 * start after it. SLOT is the step between neighbouring slots.
 */
package com.qualevio.createhandmade.compat.emi;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.processing.recipe.HeatCondition;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.foundation.fluid.FluidIngredient;

import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.fluids.FluidStack;

/**
 * Shared grid math for the EMI recipes (up to 3 input and output columns), plus the conversion
 * of recipe inputs and outputs to EMI stacks and the blaze-burner heat reminder row.
 */
final class EmiLayouts {

    static final int SLOT = 19;
    static final int PAD = 8;
    static final int ARROW_W = 24;
    static final int ARROW_GAP = 4;
    static final int HEAT_ROW_H = 22;

    private EmiLayouts() {
    }

    /**
     * bodyBottom is the y just below the last slot row; height adds a 4 pixel margin under it, and
     * inCols and outCols are the column counts used to wrap slots into rows.
     */
    record Geom(int width, int height, int arrowX, int arrowY, int outX, int inCols, int outCols,
            int bodyBottom) {
    }

    /** Horizontal space taken by the arrow block, including the gap before the outputs. */
    static int arrowSpan() {
        return ARROW_W + ARROW_GAP;
    }

    static int arrowEnd(int arrowX) {
        return arrowX + arrowSpan();
    }

    /**
     * Worked example without fluids, 2 item inputs and 4 outputs: inCols 2 with one row; outCols 3
     * with two rows; bodyH 38; arrowX 8+38+4 = 50; outX 78; width 78+57+8 = 143; bodyBottom 46,
     * height 50; arrowY 8+19-2 = 25, centring the arrow on the body.
     */
    static Geom geometry(ProcessingRecipe<?> recipe, boolean withFluids) {
        int inputCount = recipe.m_7527_().size() + (withFluids ? recipe.getFluidIngredients().size() : 0);
        int outputCount = recipe.getRollableResults().size() + (withFluids ? recipe.getFluidResults().size() : 0);
        int inCols = columns(inputCount);
        int inRows = rows(inputCount, inCols);
        int outCols = columns(outputCount);
        int outRows = rows(outputCount, outCols);
        int bodyH = Math.max(inRows, outRows) * SLOT;
        // columns() never returns less than 1, so a recipe with no inputs still leaves one empty
        // column before the arrow, putting arrowX at 31.
        int arrowX = PAD + inCols * SLOT + ARROW_GAP;
        int outX = arrowEnd(arrowX);
        int width = outX + Math.max(1, outCols) * SLOT + PAD;
        int bodyBottom = PAD + bodyH;
        return new Geom(width, bodyBottom + 4, arrowX, PAD + bodyH / 2 - 2, outX, inCols, outCols, bodyBottom);
    }

    static HandMadeEmiRecipe processing(EmiRecipeCategory category, ResourceLocation id,
            ProcessingRecipe<?> recipe, boolean withFluids) {
        return processing(category, id, recipe, withFluids, 0);
    }

    static HandMadeEmiRecipe processing(EmiRecipeCategory category, ResourceLocation id,
            ProcessingRecipe<?> recipe, boolean withFluids, int extraHeight) {
        Geom geom = geometry(recipe, withFluids);
        HeatCondition heat = heatOf(recipe);
        // Extra rows below the body: the caller's extraHeight plus the heat row when heat is required.
        int extras = extraHeight + (heat == HeatCondition.NONE ? 0 : HEAT_ROW_H);
        // Body plus extras can still be short for a one-row recipe, so the height is raised to at
        // least 44.
        HandMadeEmiRecipe emi = new HandMadeEmiRecipe(category, id, geom.width(),
                Math.max(geom.height() + extras, 44));
        emi.arrow(geom.arrowX(), geom.arrowY());
        List<EmiIngredient> inputs = inputStacks(recipe, withFluids);
        for (int i = 0; i < inputs.size(); i++) {
            // Slot i sits in column i % inCols and row i / inCols; with inCols 3, the fifth input
            // (i = 4) lands at x = PAD + 19, y = PAD + 19.
            emi.input(inputs.get(i), PAD + (i % geom.inCols()) * SLOT, PAD + (i / geom.inCols()) * SLOT);
        }
        List<EmiStack> outputs = outputStacks(recipe, withFluids);
        for (int i = 0; i < outputs.size(); i++) {
            emi.output(outputs.get(i), geom.outX() + (i % geom.outCols()) * SLOT,
                    PAD + (i / geom.outCols()) * SLOT);
        }
        // The burner is added as a catalyst rather than an input, so it sits in its own row under
        // the body; the label goes two pixels right of that slot and 5 lower to line up with it.
        if (heat != HeatCondition.NONE) {
            int y = geom.bodyBottom() + 4;
            emi.catalyst(EmiStacks.item(new ItemStack(AllBlocks.BLAZE_BURNER.get())), PAD, y);
            emi.label(heatLabel(heat), PAD + SLOT + 2, y + 5);
        }
        return emi;
    }

    private static Component heatLabel(HeatCondition heat) {
        String key = heat.getTranslationKey();
        // Keys that already start with "create." are used unchanged; any other key gets that
        // prefix, so both forms resolve to the same translation.
        return Component.m_237115_(key.startsWith("create.") ? key : "create." + key);
    }

    static HeatCondition heatOf(ProcessingRecipe<?> recipe) {
        HeatCondition heat = recipe.getRequiredHeat();
        // A null required heat is mapped to NONE, so callers can compare with == and never see
        // null.
        return heat == null ? HeatCondition.NONE : heat;
    }

    /** Top edge of an extra row placed below the body and the heat row, if any. */
    static int extrasTop(Geom geom, ProcessingRecipe<?> recipe) {
        // Matches the y processing() uses for the heat row, so an extra row placed here follows
        // directly under the heat row, or under the body when no heat is needed.
        int y = geom.bodyBottom() + 4;
        return heatOf(recipe) == HeatCondition.NONE ? y : y + HEAT_ROW_H;
    }

    static List<EmiIngredient> inputStacks(ProcessingRecipe<?> recipe, boolean withFluids) {
        List<Ingredient> items = recipe.m_7527_();
        List<EmiIngredient> list = new ArrayList<>(items.size() + 2);
        for (Ingredient item : items) {
            list.add(EmiStacks.ingredient(item));
        }
        if (withFluids) {
            for (FluidIngredient fluid : recipe.getFluidIngredients()) {
                EmiIngredient stack = EmiStacks.fluidIngredient(fluid);
                // Fluid ingredients with no matching fluid come back empty from EmiStacks and are
                // left out here.
                if (!stack.isEmpty()) {
                    list.add(stack);
                }
            }
        }
        return list;
    }

    static List<EmiStack> outputStacks(ProcessingRecipe<?> recipe, boolean withFluids) {
        List<ProcessingOutput> results = recipe.getRollableResults();
        List<EmiStack> list = new ArrayList<>(results.size() + 2);
        for (ProcessingOutput result : results) {
            // Each rollable result keeps its roll chance through EmiStacks.output.
            list.add(EmiStacks.output(result));
        }
        if (withFluids) {
            for (FluidStack fluid : recipe.getFluidResults()) {
                list.add(EmiStacks.fluid(fluid));
            }
        }
        return list;
    }

    // min(3, count) columns, at least one; rows are not capped.
    static int columns(int count) {
        return Math.max(1, Math.min(3, count));
    }

    /**
     * Ceiling division: rows(7, 3) is 3, rows(3, 3) is 1, and a count of zero or less gives no
     * rows.
     */
    static int rows(int count, int cols) {
        return count <= 0 ? 0 : (count + cols - 1) / cols;
    }
}
