// Stand-in for catnip's AbstractSimiWidget (Create library): a widget with a tooltip and a click callback.
package net.createmod.catnip.gui.widget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractSimiWidget extends AbstractWidget {
    protected final List<Component> toolTip = new ArrayList<>();
    private Runnable onClick;

    protected AbstractSimiWidget(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    /**
     * Returns nothing here, while catnip's returns the widget so calls can be chained.
     */
    public void withCallback(Runnable callback) {
        onClick = callback;
    }

    public List<Component> getToolTip() {
        return toolTip;
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        if (onClick != null) onClick.run();
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        m_168802_(output);
    }
}
