// Stand-in for catnip's BoxElement (Create library): a filled box; its border is not drawn.
package net.createmod.catnip.gui.element;

import net.createmod.catnip.theme.Color;
import net.minecraft.client.gui.GuiGraphics;

public class BoxElement {
    private int x;
    private int y;
    private int width;
    private int height;
    private Color background = new Color(0, true);

    public void at(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void withBounds(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void withBackground(Color color) {
        background = color;
    }

    /**
     * Ignores both colours; catnip's BoxElement draws its border as a top-to-bottom gradient.
     */
    public void gradientBorder(Color top, Color bottom) {
    }

    public void render(GuiGraphics graphics) {
        graphics.m_280509_(x, y, x + width, y + height, background.getRGB());
    }
}
