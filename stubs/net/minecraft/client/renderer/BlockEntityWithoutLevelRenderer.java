// Stand-in for Minecraft's BlockEntityWithoutLevelRenderer (host): the renderer of items with custom models.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class BlockEntityWithoutLevelRenderer {
    /** renderByItem */
    public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack ms, MultiBufferSource buffer,
                          int light, int overlay) {
    }
}
