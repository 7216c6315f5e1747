// Stand-in for Create's AllGuiTextures (Create): GUI texture pieces; rendering records the piece drawn.
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;

public enum AllGuiTextures {
    JEI_LONG_ARROW, JEI_CHANCE_SLOT;

    public void render(GuiGraphics graphics, int x, int y) {
        graphics.record("texture", this, x, y);
    }
}
