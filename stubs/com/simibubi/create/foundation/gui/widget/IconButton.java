// Stand-in for Create's IconButton (Create): a button showing an icon.
package com.simibubi.create.foundation.gui.widget;

import com.simibubi.create.foundation.gui.AllIcons;

import net.createmod.catnip.gui.widget.AbstractSimiWidget;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class IconButton extends AbstractSimiWidget {
    public boolean green;
    private AllIcons icon;

    public IconButton(int x, int y, AllIcons icon) {
        this(x, y, 18, 18, icon);
    }

    public IconButton(int x, int y, int width, int height, AllIcons icon) {
        super(x, y, width, height);
        this.icon = icon;
    }

    public void setIcon(AllIcons icon) {
        this.icon = icon;
    }

    public void setToolTip(Component text) {
        toolTip.clear();
        toolTip.add(text);
    }

    /**
     * Only the icon is drawn here; Create first draws a background chosen by disabled, hover,
     * press or green.
     */
    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        icon.render(graphics, m_252754_() + 1, m_252907_() + 1);
    }
}
