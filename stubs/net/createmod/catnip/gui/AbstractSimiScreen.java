// Stand-in for catnip's AbstractSimiScreen (Create library): a centred window drawn in layers.
package net.createmod.catnip.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class AbstractSimiScreen extends Screen {
    protected int windowWidth;
    protected int windowHeight;
    protected int guiLeft;
    protected int guiTop;

    protected AbstractSimiScreen(Component title) {
        super(title);
    }

    protected void setWindowSize(int width, int height) {
        windowWidth = width;
        windowHeight = height;
    }

    @Override
    protected void m_7856_() {
        // Centres with no added offset; Create's screen also adds the offset set through
        // setWindowOffset.
        guiLeft = (f_96543_ - windowWidth) / 2;
        guiTop = (f_96544_ - windowHeight) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderWindowBackground(graphics, mouseX, mouseY, partialTick);
        renderWindow(graphics, mouseX, mouseY, partialTick);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        renderWindowForeground(graphics, mouseX, mouseY, partialTick);
    }

    protected void renderWindowBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
    }

    protected abstract void renderWindow(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    protected void renderWindowForeground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
