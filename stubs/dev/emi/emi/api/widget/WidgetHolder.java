// Stand-in for EMI's WidgetHolder (plug-in host): takes a recipe's widgets in the order it adds them.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.stack.EmiIngredient;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class WidgetHolder {
    public final List<Widget> widgets = new ArrayList<>();

    public SlotWidget addSlot(EmiIngredient stack, int x, int y) {
        return add(new SlotWidget(stack, x, y));
    }

    /** An arrow that fills once every {@code time} ms. */
    public Widget addFillingArrow(int x, int y, int time) {
        return add(new Widget("arrow", time));
    }

    public Widget addText(Component text, int x, int y, int color, boolean shadow) {
        return add(new Widget("text", text));
    }

    private <W extends Widget> W add(W widget) {
        widgets.add(widget);
        return widget;
    }
}
