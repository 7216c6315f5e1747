/*
 * Records slots, labels and an optional arrow as they are added, then draws them when EMI calls
 * addWidgets. Each input, catalyst and output call also adds the stack to the matching list
 * inherited from BasicEmiRecipe, so a stack both appears on screen and is listed as the recipe's
 * ingredient, catalyst or result. Builder methods return this for chaining.
 */
package com.qualevio.createhandmade.compat.emi;

import dev.emi.emi.api.recipe.BasicEmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * One hand-made recipe in EMI's recipe view. Slots, labels and the arrow are placed at explicit
 * positions, computed by the callers (mostly through {@link EmiLayouts}).
 */
public class HandMadeEmiRecipe extends BasicEmiRecipe {

    private record Slot(EmiIngredient stack, int x, int y) {
    }

    private record Label(Component text, int x, int y, int color) {
    }

    /**
     * Holds slots of every kind in the order they were added, which is also their draw order.
     */
    private final List<Slot> slots = new ArrayList<>();
    private final List<Label> labels = new ArrayList<>();
    /**
     * -1 marks that arrow() was never called; addWidgets then draws no arrow.
     */
    private int arrowX = -1;
    private int arrowY = -1;

    public HandMadeEmiRecipe(EmiRecipeCategory category, ResourceLocation id, int width, int height) {
        super(category, id, width, height);
    }

    public HandMadeEmiRecipe input(EmiIngredient stack, int x, int y) {
        // Null or empty stacks are dropped entirely, neither listed nor drawn, so their position
        // stays blank.
        if (stack != null && !stack.isEmpty()) {
            inputs.add(stack);
            slots.add(new Slot(stack, x, y));
        }
        return this;
    }

    public HandMadeEmiRecipe catalyst(EmiIngredient stack, int x, int y) {
        if (stack != null && !stack.isEmpty()) {
            catalysts.add(stack);
            slots.add(new Slot(stack, x, y));
        }
        return this;
    }

    public HandMadeEmiRecipe output(EmiStack stack, int x, int y) {
        if (stack != null && !stack.isEmpty()) {
            outputs.add(stack);
            slots.add(new Slot(stack, x, y));
        }
        return this;
    }

    /** Dark grey text without shadow. */
    public HandMadeEmiRecipe label(Component text, int x, int y) {
        labels.add(new Label(text, x, y, 0x404040));
        return this;
    }

    public HandMadeEmiRecipe arrow(int x, int y) {
        this.arrowX = x;
        this.arrowY = y;
        return this;
    }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        for (Slot slot : slots) {
            // drawBack(true) gives every slot its background, whether input, catalyst or output.
            widgets.addSlot(slot.stack, slot.x, slot.y).drawBack(true);
        }
        // Only x is checked, so arrow() with a negative x also hides the arrow.
        if (arrowX >= 0) {
            // 10000 is the fill time handed to EMI for the animated arrow.
            widgets.addFillingArrow(arrowX, arrowY, 10000);
        }
        // Labels are added after slots and arrow, so they are drawn last.
        for (Label label : labels) {
            widgets.addText(label.text, label.x, label.y, label.color, false);
        }
    }
}
