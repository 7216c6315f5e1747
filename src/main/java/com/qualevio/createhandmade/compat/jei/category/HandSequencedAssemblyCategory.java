/*
 * Lays out a hand-made sequenced assembly recipe in a JEI recipe category. setRecipe places the
 * input slot and the most likely output slot, and registers every other pool result as an
 * invisible output. It then places one column per visible step through the shared stepColumn. draw
 * paints the arrow, the chance marker, the loop count, the step numerals and a "+N" overflow tag.
 * getTooltipStrings hit-tests the same geometry, so setRecipe, draw and getTooltipStrings must all
 * compute positions the same way, through stepStartX and the RANDOM_OFFSET shift.
 */
package com.qualevio.createhandmade.compat.jei.category;

import com.qualevio.createhandmade.compat.jei.category.sequenced.HandMadeAssemblySubCategory;
import com.qualevio.createhandmade.recipe.HandMadeAssembly;
import com.qualevio.createhandmade.recipe.HandMadeAssemblyRecipe;
import com.qualevio.createhandmade.recipe.HandMadeSequencedAssemblyRecipe;
import com.simibubi.create.compat.jei.category.CreateRecipeCategory;
import com.simibubi.create.compat.jei.category.sequencedAssembly.SequencedAssemblySubCategory;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.sequenced.SequencedRecipe;
import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * JEI category for {@link HandMadeSequencedAssemblyRecipe}.
 *
 * <p>The main row shows the input, a long arrow and the most likely output; the other
 * pool outputs are registered as invisible outputs and listed in the output tooltip.
 * Up to {@link #MAX_STEPS} steps are drawn as columns via {@link HandMadeAssemblySubCategory};
 * any further steps collapse into a "+N" tag.
 */
@ParametersAreNonnullByDefault
public class HandSequencedAssemblyCategory extends CreateRecipeCategory<HandMadeSequencedAssemblyRecipe> {

    // === Layout constants ===
    /** Maximum sub-recipes shown expanded in the row; the rest collapse into a "+N" tag. */
    private static final int MAX_STEPS = 5;
    /** Pixel gap between consecutive sub-categories in the expanded step-row. */
    private static final int MARGIN = 3;
    /** Roman numerals, with {@code "-"} as a fallback for >6 steps. */
    private static final String[] ROMANS = { "I", "II", "III", "IV", "V", "VI", "-" };
    private static final int MAIN_Y = 91;          // Standard summary row — JEI slot top sits at y=91.
    private static final int INPUT_X  = 27;
    private static final int OUTPUT_X = 132;
    private static final int RANDOM_OFFSET = -7;   // Non-deterministic recipes shift left to make room for the chance slot at OUTPUT+18.
    // Loop / chance band, drawn just above the main row.
    private static final int BAND_Y  = 75;
    private static final int ARROW_X = 52;
    private static final int ARROW_Y = BAND_Y + 4; // Drawn 4 px below the loop band.
    /**
     * Sits 18 px right of the output slot, at x = 150, or 143 once RANDOM_OFFSET applies.
     */
    private static final int CHANCE_SLOT_X = OUTPUT_X + 18;
    private static final int CHANCE_SLOT_Y = BAND_Y;
    /**
     * Evaluates to x = 50 for the repeat icon and x = 66 for its "xN" text, before any offset.
     */
    private static final int LOOP_ICON_X   = INPUT_X  + 23;
    private static final int LOOP_TEXT_X   = LOOP_ICON_X + 16;
    // Hit regions for tooltips.
    private static final int STEP_HIT_Y0 = 5;
    /**
     * Step tooltips only answer for my strictly between 5 and 84.
     */
    private static final int STEP_HIT_Y1 = 84;
    private static final int REPEAT_HIT_X0 = 55;
    private static final int REPEAT_HIT_W  = 65;
    private static final int REPEAT_HIT_Y0 = 92;
    /**
     * Evaluates to 116, so the repeat hit box spans y 92 up to but not including 116.
     */
    private static final int REPEAT_HIT_Y1 = MAIN_Y + 25;
    private static final int MORE_X = 162;
    private static final int MORE_Y = 2;
    private static final int MORE_HIT_X0 = 158;
    /**
     * The "+N" hit box spans x 158 to 180 and y 0 to 14, both ends inclusive.
     */
    private static final int MORE_HIT_X1 = MORE_X + 18;
    private static final int MORE_HIT_Y0 = MORE_Y - 2;
    private static final int MORE_HIT_Y1 = MORE_Y + 12;
    // Sub-category shared between all step entries in setRecipe + drawing.
    private final SequencedAssemblySubCategory stepColumn = new HandMadeAssemblySubCategory();

    public HandSequencedAssemblyCategory(CreateRecipeCategory.Info<HandMadeSequencedAssemblyRecipe> info) {
        super(info);
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, HandMadeSequencedAssemblyRecipe recipe, IFocusGroup focuses) {
        // A chance-based recipe moves the input slot from x = 27 to x = 20, and the output slot by
        // the same amount, so both line up with the shifted arrow drawn in draw.
        int off = isDeterministic(recipe) ? 0 : RANDOM_OFFSET;
        builder.addSlot(RecipeIngredientRole.INPUT, INPUT_X + off, MAIN_Y)
                .setBackground(getRenderedSlot(), -1, -1)
                .addIngredients(recipe.getIngredient());

        addOutputSlots(builder, recipe, off);
        addStepColumns(builder, recipe, focuses);
    }

    private void addOutputSlots(IRecipeLayoutBuilder builder, HandMadeSequencedAssemblyRecipe recipe, int off) {
        float total = totalWeight(recipe);
        ProcessingOutput primary = primaryOutput(recipe);
        // With an empty result pool no output slot is added, and no invisible outputs are added
        // either.
        if (primary == null) return;

        // The slot background reflects the primary output's normalised share; for pool weights 3
        // and 1 the total is 4, so the primary shows 0.75.
        float displayedChance = total <= 0 ? 1.0f : primary.getChance() / total;
        builder.addSlot(RecipeIngredientRole.OUTPUT, OUTPUT_X + off, MAIN_Y)
                .setBackground(getRenderedSlot(displayedChance), -1, -1)
                .addItemStack(primary.getStack())
                .addRichTooltipCallback((sv, tooltip) -> {
                    // Pool lines use normalised shares, as the roll picks by weight, so "nothing"
                    // comes only from a pool without weight (a total of 0 or less).
                    for (ProcessingOutput r : recipe.resultPool) tooltip.add(poolLine(r, total));
                    // The "nothing" line can only appear as 100% and only when the pool's summed
                    // weight is zero or less; any positive total yields 0, which fails the 1e-4
                    // threshold.
                    float nothing = total <= 0 ? 1.0f : 0.0f;
                    if (nothing > 1e-4f) {
                        tooltip.add(Component.m_237110_("create_hand_made.recipe.assembly.nothing",
                                Math.round(nothing * 100f)).m_130940_(ChatFormatting.DARK_GRAY));
                    }
                });

        for (ProcessingOutput r : recipe.resultPool) {
            // Compares by identity, so an equal but distinct pool entry is still registered as an
            // invisible output.
            if (r == primary) continue;
            builder.addInvisibleIngredients(RecipeIngredientRole.OUTPUT).addItemStack(r.getStack());
        }
    }

    /** Per-step sub-categories, evenly spaced in a single row. */
    private void addStepColumns(IRecipeLayoutBuilder builder, HandMadeSequencedAssemblyRecipe recipe, IFocusGroup focuses) {
        List<SequencedRecipe<?>> sequence = recipe.getSequence();
        // At most MAX_STEPS columns get slots; later steps stay reachable only through the "+N"
        // tooltip.
        int n = Math.min(sequence.size(), MAX_STEPS);
        int x = stepStartX(n);
        for (int i = 0; i < n; i++) {
            // The single stepColumn instance places every step; x advances by one column width
            // plus MARGIN, the same stride draw and getTooltipStrings use.
            stepColumn.setRecipe(builder, sequence.get(i), focuses, x);
            x += stepColumn.getWidth() + MARGIN;
        }
    }

    /** Centre the visible steps horizontally inside the background. */
    private int stepStartX(int n) {
        // Returns half the background width when there are no steps.
        if (n <= 0) return getBackground().getWidth() / 2;
        // Example: if a column were 20 px wide, 5 steps take 5*20 + 4*3 = 112 px, and a 180 px
        // background then starts at (180 - 112) / 2 = 34.
        int total = n * stepColumn.getWidth() + (n - 1) * MARGIN;
        return (getBackground().getWidth() - total) / 2;
    }

    // === Drawing — summary row with a loop-repeat icon, then the step row. ===

    @Override
    public void draw(HandMadeSequencedAssemblyRecipe recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mx, double my) {
        Font font = Minecraft.m_91087_().f_91062_;

        // ------------------ summary row ------------------
        boolean deterministic = isDeterministic(recipe);
        int off = deterministic ? 0 : RANDOM_OFFSET;
        graphics.m_280168_().m_85836_();
        // The summary-row drawing runs with an extra vertical offset of 15, so BAND_Y, ARROW_Y and
        // the literal 80 land lower on screen than their raw values; slots placed in setRecipe are
        // not affected.
        graphics.m_280168_().m_252880_(0, 15, 0);
        AllGuiTextures.JEI_LONG_ARROW.render(graphics, ARROW_X + off, ARROW_Y);
        if (!deterministic) {
            AllGuiTextures.JEI_CHANCE_SLOT.render(graphics, CHANCE_SLOT_X + off, CHANCE_SLOT_Y);
            Component q = Component.m_237113_("?").m_130940_(ChatFormatting.BOLD);
            // Centres the "?" in the 16 px chance slot by starting at slot x + 8 minus half the
            // text width.
            graphics.m_280614_(font, q,
                    CHANCE_SLOT_X + off + 8 - font.m_92852_(q) / 2, 80, 0xEFEFEF, false);
        }
        // The repeat icon and "xN" count are drawn only when the sequence runs more than once,
        // matching the loop-tooltip condition.
        if (recipe.getLoops() > 1) {
            AllIcons.I_SEQ_REPEAT.render(graphics, LOOP_ICON_X + off, BAND_Y);
            graphics.m_280614_(font, Component.m_237113_("x" + recipe.getLoops()),
                    LOOP_TEXT_X + off, ARROW_Y + 1, 0x888888, false);
        }
        graphics.m_280168_().m_85849_();

        // ------------------ step row ------------------
        List<SequencedRecipe<?>> sequence = recipe.getSequence();
        int n = Math.min(sequence.size(), MAX_STEPS);
        int x = stepStartX(n);
        graphics.m_280168_().m_85836_();
        // Starts the step row at the same centred x that setRecipe used, then steps right by width
        // + MARGIN after each column so numerals and columns stay aligned with their slots.
        graphics.m_280168_().m_252880_(x, 0, 0);
        for (int i = 0; i < n; i++) {
            // The index is clamped to the last ROMANS entry, so an out-of-range index cannot
            // throw.
            Component roman = Component.m_237113_(ROMANS[Math.min(i, ROMANS.length - 1)]);
            graphics.m_280614_(font, roman,
                    (stepColumn.getWidth() - font.m_92852_(roman)) / 2, MORE_Y, 0x888888, false);
            stepColumn.draw(sequence.get(i), graphics, mx, my, i);
            graphics.m_280168_().m_252880_(stepColumn.getWidth() + MARGIN, 0, 0);
        }
        graphics.m_280168_().m_85849_();

        // With 8 steps the tag reads "+3" at (162, 2), above the hit box used by the tooltip.
        if (sequence.size() > MAX_STEPS) {
            graphics.m_280614_(font, Component.m_237113_("+" + (sequence.size() - MAX_STEPS)),
                    MORE_X, MORE_Y, 0x888888, false);
        }
    }

    // === Tooltip — describes the hovered step or the loop bar. ===

    @Override
    public List<Component> getTooltipStrings(HandMadeSequencedAssemblyRecipe recipe, IRecipeSlotsView slots,
                                                 double mx, double my) {
        List<SequencedRecipe<?>> sequence = recipe.getSequence();
        List<Component> out = new ArrayList<>();

        // The overflow box is tested first, so hovering it lists only the hidden steps, numbered
        // from MAX_STEPS + 1 (for example "#6").
        if (sequence.size() > MAX_STEPS
                && mx >= MORE_HIT_X0 && mx <= MORE_HIT_X1
                && my >= MORE_HIT_Y0 && my <= MORE_HIT_Y1) {
            out.add(Component.m_237110_("create_hand_made.recipe.assembly.more_steps",
                    sequence.size() - MAX_STEPS).m_130940_(ChatFormatting.GRAY));
            for (int i = MAX_STEPS; i < sequence.size(); i++) out.add(stepLine(i + 1, sequence.get(i)));
            return out;
        }

        int off = isDeterministic(recipe) ? 0 : RANDOM_OFFSET;
        // The repeat box moves with the same offset as the drawn icon; its ranges include the
        // lower bound and exclude the upper bound.
        if (recipe.getLoops() > 1
                && mx >= REPEAT_HIT_X0 + off && mx < REPEAT_HIT_X0 + REPEAT_HIT_W + off
                && my >= REPEAT_HIT_Y0 && my < REPEAT_HIT_Y1) {
            out.add(Component.m_237110_("create.recipe.assembly.repeat",
                    recipe.getLoops()).m_130940_(ChatFormatting.GRAY));
            return out;
        }

        if (my > STEP_HIT_Y0 && my < STEP_HIT_Y1) {
            int n = Math.min(sequence.size(), MAX_STEPS);
            // relX is the mouse position inside the first column; each miss subtracts one stride,
            // so a point in a MARGIN gap between columns yields no tooltip.
            double relX = mx - stepStartX(n);
            for (int i = 0; i < n; i++) {
                if (relX >= 0 && relX < stepColumn.getWidth()) {
                    out.add(Component.m_237110_("create.recipe.assembly.step", i + 1)
                            .m_130940_(ChatFormatting.GRAY));
                    out.add(stepDescription(sequence.get(i)));
                    return out;
                }
                relX -= stepColumn.getWidth() + MARGIN;
            }
        }
        // Returns an empty list when nothing is hovered.
        return out;
    }

    // === Helpers ===

    private static boolean isDeterministic(HandMadeSequencedAssemblyRecipe recipe) {
        // Only a single-entry pool with chance at least 1 counts as deterministic; a lone entry
        // with chance 0.5 still gets the chance slot and the offset.
        return recipe.resultPool.size() == 1 && recipe.resultPool.get(0).getChance() >= 1.0f;
    }

    private static float totalWeight(HandMadeSequencedAssemblyRecipe recipe) {
        float w = 0;
        for (ProcessingOutput r : recipe.resultPool) w += r.getChance();
        return w;
    }

    @javax.annotation.Nullable
    private static ProcessingOutput primaryOutput(HandMadeSequencedAssemblyRecipe recipe) {
        ProcessingOutput max = null;
        // Uses strict greater-than, so on tied chances the earliest pool entry stays primary.
        for (ProcessingOutput r : recipe.resultPool) if (max == null || r.getChance() > max.getChance()) max = r;
        return max;
    }

    private static Component poolLine(ProcessingOutput r, float total) {
        // Each share is the entry's weight over the pool total, shown as a rounded percentage; a
        // non-positive total makes every line read 100%.
        float w = total <= 0 ? 1.0f : r.getChance() / total;
        return Component.m_237119_()
                .m_7220_(r.getStack().m_41786_())
                .m_7220_(Component.m_237113_(" " + Math.round(w * 100) + "%")
                        .m_130940_(ChatFormatting.GOLD));
    }

    private static Component stepLine(int index, SequencedRecipe<?> step) {
        // Prefixes the description with a 1-based "#index " label, for example "#6 ".
        return Component.m_237113_("#" + index + " ").m_7220_(stepDescription(step));
    }

    private static Component stepDescription(SequencedRecipe<?> step) {
        // Hand-made assembly steps get a tool-based description; any other step falls back to the
        // simple class name of its recipe.
        if (step.getAsAssemblyRecipe() instanceof HandMadeAssemblyRecipe assembly) {
            return HandMadeAssembly.stepDescription(assembly.getTool(),
                    HandMadeAssembly.stepDetail(step.getRecipe()))
                    .m_6881_().m_130940_(ChatFormatting.DARK_GREEN);
        }
        return Component.m_237113_(step.getRecipe().getClass().getSimpleName())
                .m_130940_(ChatFormatting.DARK_GREEN);
    }
}
