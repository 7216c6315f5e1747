// Stand-in for Create's AllIcons (Create): the GUI icons; rendering records the icon drawn.
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;

public enum AllIcons {
    I_CONFIG_SAVE, I_CONFIG_RESET, I_CONFIG_BACK, I_CONFIG_LOCKED, I_CONFIRM, I_DISABLE, I_SEQ_REPEAT;

    public void render(GuiGraphics graphics, int x, int y) {
        graphics.record("icon", this, x, y);
    }
}
