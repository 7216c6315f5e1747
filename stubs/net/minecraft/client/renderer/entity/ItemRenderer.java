// Stand-in for Minecraft's ItemRenderer (host): keeps each item render (stack, context, model, pose) and draws nothing.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;

public class ItemRenderer {
    /** model is null where the item's own model was asked for. */
    public record Rendered(ItemStack stack, ItemDisplayContext context, BakedModel model, Matrix4f pose) {
    }

    public final List<Rendered> rendered = new ArrayList<>();

    /** render(stack, context, leftHand, pose, buffer, light, overlay, model) */
    public void m_115143_(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack ms,
                          MultiBufferSource buffer, int light, int overlay, BakedModel model) {
        rendered.add(new Rendered(stack, context, model, new Matrix4f(ms.m_85850_().m_252922_())));
    }

    /** renderStatic(stack, context, light, overlay, pose, buffer, level, seed) */
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack ms,
                          MultiBufferSource buffer, Level level, int seed) {
        rendered.add(new Rendered(stack, context, null, new Matrix4f(ms.m_85850_().m_252922_())));
    }
}
