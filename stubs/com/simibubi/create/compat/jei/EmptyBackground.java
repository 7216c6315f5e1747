// Stand-in for Create's EmptyBackground (outside code): a blank drawable of a given size.
package com.simibubi.create.compat.jei;

import mezz.jei.api.gui.drawable.IDrawable;

public class EmptyBackground implements IDrawable {
    private final int width;

    public EmptyBackground(int width, int height) {
        this.width = width;
    }

    @Override
    public int getWidth() {
        return width;
    }
}
