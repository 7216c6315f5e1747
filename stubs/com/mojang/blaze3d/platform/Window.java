// Stand-in for Minecraft's Window (host): its size in pixels and in GUI units.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width;
    private final int height;
    private final int guiScale;

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    /** getWidth */
    public int m_85441_() {
        return width;
    }

    /** getHeight */
    public int m_85442_() {
        return height;
    }

    /** getGuiScaledWidth */
    public int m_85445_() {
        return width / guiScale;
    }

    /** getGuiScaledHeight */
    public int m_85446_() {
        return height / guiScale;
    }
}
