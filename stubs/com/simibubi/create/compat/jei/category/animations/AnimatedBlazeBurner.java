// Stand-in for Create's AnimatedBlazeBurner (outside code): a blaze burner at a heat level, drawn in a category.
package com.simibubi.create.compat.jei.category.animations;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock.HeatLevel;

import net.createmod.catnip.gui.element.GuiGameElement;
import net.minecraft.client.gui.GuiGraphics;

public class AnimatedBlazeBurner extends AnimatedKinetics {
    private HeatLevel heatLevel;

    public AnimatedBlazeBurner withHeat(HeatLevel heatLevel) {
        this.heatLevel = heatLevel;
        return this;
    }

    public void draw(GuiGraphics graphics, int xOffset, int yOffset) {
        GuiGameElement.of(AllBlocks.BLAZE_BURNER.get().withHeat(heatLevel)).lighting(DEFAULT_LIGHTING)
                .at(xOffset, yOffset, 200).scale(23).render(graphics);
    }
}
