// Stand-in for EMI's SlotWidget (plug-in host): a slot showing an ingredient, with or without its backdrop.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.stack.EmiIngredient;

public class SlotWidget extends Widget {
    public SlotWidget(EmiIngredient stack, int x, int y) {
        super("slot", stack);
    }

    public SlotWidget drawBack(boolean drawBack) {
        return this;
    }
}
