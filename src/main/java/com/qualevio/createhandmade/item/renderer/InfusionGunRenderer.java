/*
 * Draws the item's stored fluid as a flat tinted rectangle whose height follows how full the gun
 * is, then draws the gun's original model over it. render decides by display context whether the
 * fluid is shown; renderFluid reads the contents, works out the fill fraction, colour and texture
 * bounds, and hands two faces to quad, which emits four vertices each through putVertex. No state
 * is kept between calls.
 */
package com.qualevio.createhandmade.item.renderer;

import com.qualevio.createhandmade.item.InfusionGunItem;
import com.qualevio.createhandmade.item.contents.InfusionGunContents;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.foundation.item.render.CustomRenderedItemModel;
import com.simibubi.create.foundation.item.render.CustomRenderedItemModelRenderer;
import com.simibubi.create.foundation.item.render.PartialItemModelRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.fluids.FluidStack;

import org.joml.Vector3f;

public class InfusionGunRenderer extends CustomRenderedItemModelRenderer {

    /**
     * Depth of each fluid face from the model plane, one in front and one behind, so both faces
     * stay visible at the same time.
     */
    private static final float FLUID_Z = 0.01F;

    @Override
    protected void render(ItemStack stack, CustomRenderedItemModel model, PartialItemModelRenderer renderer,
        ItemDisplayContext transformType, PoseStack ms, MultiBufferSource buffer,
        int light, int overlay) {
        ItemRenderer itemRenderer = Minecraft.m_91087_().m_91291_();
        // The fluid is drawn only outside the hand, ground and frame contexts listed below, so it
        // shows in contexts such as the inventory.
        if (!isFluidHiddenContext(transformType)) {
            renderFluid(stack, ms, buffer, light, overlay);
        }
        // Runs after the fluid, with the same buffer source and the unwrapped original model, so
        // the gun is drawn on top of the fluid quads.
        itemRenderer.m_115143_(stack, ItemDisplayContext.NONE, false, ms, buffer, light, overlay, model.getOriginalModel());
    }

    private static boolean isFluidHiddenContext(ItemDisplayContext transformType) {
        return transformType == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
            || transformType == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
            || transformType == ItemDisplayContext.THIRD_PERSON_LEFT_HAND
            || transformType == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
            || transformType == ItemDisplayContext.GROUND
            || transformType == ItemDisplayContext.FIXED;
    }

    private static void renderFluid(ItemStack stack, PoseStack ms, MultiBufferSource buffer,
        int light, int overlay) {
        // An empty stack ends the method before any buffer is requested, so the gun renders alone.
        FluidStack fluid = InfusionGunItem.getContents(stack).fluid();
        if (fluid.isEmpty()) {
            return;
        }

        IClientFluidTypeExtensions ext;
        // Any failure while looking up the fluid's client extension is swallowed and the fluid is
        // skipped rather than breaking the item render.
        try {
            ext = IClientFluidTypeExtensions.of(fluid.getFluid());
        } catch (Throwable t) {
            return;
        }

        ResourceLocation still = ext.getStillTexture(fluid);
        if (still == null) {
            return;
        }

        TextureAtlasSprite sprite = Minecraft.m_91087_()
            .m_91258_(InventoryMenu.f_39692_)
            .apply(still);

        // Fraction of capacity, clamped to 1. For example, half the capacity gives 0.5, and any
        // overfill is drawn as full.
        float fill = Math.min(1.0F, fluid.getAmount() / (float) InfusionGunContents.CAPACITY);
        if (fill <= 0.0F) {
            return;
        }

        int argb = ext.getTintColor(fluid);
        int a = (argb >>> 24) & 0xFF;
        // A tint with zero alpha is treated as opaque, so 0x00FF8800 gives a=255, r=255, g=136,
        // b=0 instead of an invisible quad.
        if (a == 0) a = 0xFF;
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;

        float u0 = sprite.m_118409_();
        float u1 = sprite.m_118410_();
        float v0 = sprite.m_118411_();
        float v1 = sprite.m_118412_();
        // Crops the texture from the bottom to match the fill, so at 0.5 vTop is halfway between
        // v0 and v1 and the sprite is not squashed.
        float vTop = v1 - (v1 - v0) * fill;

        float x0 = -0.5F;
        float x1 = 0.5F;
        float yBottom = -0.5F;
        // The quad spans the unit square centred on the origin, so the top edge rises from -0.5
        // (empty) to 0.5 (full).
        float yTop = -0.5F + fill;

        // Splits the packed ints into their low and high 16-bit halves, which is the form the
        // per-vertex calls take.
        int lightU = light & 0xFFFF;
        int lightV = (light >> 16) & 0xFFFF;
        int overlayU = overlay & 0xFFFF;
        int overlayV = (overlay >> 16) & 0xFFFF;

        VertexConsumer vc = buffer.m_6299_(Sheets.m_110791_());
        PoseStack.Pose pose = ms.m_85850_();

        // Front and back faces, slightly offset from the item plane
        quad(vc, pose, x0, yBottom, x1, yTop, FLUID_Z, u0, u1, v1, vTop, r, g, b, a, overlayU, overlayV, lightU, lightV, 1.0F);
        quad(vc, pose, x0, yBottom, x1, yTop, -FLUID_Z, u0, u1, v1, vTop, r, g, b, a, overlayU, overlayV, lightU, lightV, -1.0F);
    }

    private static void quad(VertexConsumer vc, PoseStack.Pose pose, float x0, float yBottom, float x1, float yTop, float z,
        float u0, float u1, float vBottom, float vTop, int r, int g, int b, int a, int overlayU, int overlayV, int lightU,
        int lightV, float normalZ) {
        // The normal goes through the pose and is renormalized, because the transform can scale
        // it.
        Vector3f normal = new Vector3f(0.0F, 0.0F, normalZ);
        normal.mul(pose.m_252943_());
        normal.normalize();

        // The back face lists its corners in reverse order so that its winding faces -z and it is
        // not culled when viewed from behind.
        if (normalZ >= 0.0F) {
            putVertex(vc, pose, x0, yBottom, z, u0, vBottom, r, g, b, a, overlayU, overlayV, lightU, lightV, normal);
            putVertex(vc, pose, x1, yBottom, z, u1, vBottom, r, g, b, a, overlayU, overlayV, lightU, lightV, normal);
            putVertex(vc, pose, x1, yTop, z, u1, vTop, r, g, b, a, overlayU, overlayV, lightU, lightV, normal);
            putVertex(vc, pose, x0, yTop, z, u0, vTop, r, g, b, a, overlayU, overlayV, lightU, lightV, normal);
        } else {
            putVertex(vc, pose, x0, yBottom, z, u0, vBottom, r, g, b, a, overlayU, overlayV, lightU, lightV, normal);
            putVertex(vc, pose, x0, yTop, z, u0, vTop, r, g, b, a, overlayU, overlayV, lightU, lightV, normal);
            putVertex(vc, pose, x1, yTop, z, u1, vTop, r, g, b, a, overlayU, overlayV, lightU, lightV, normal);
            putVertex(vc, pose, x1, yBottom, z, u1, vBottom, r, g, b, a, overlayU, overlayV, lightU, lightV, normal);
        }
    }

    private static void putVertex(VertexConsumer vc, PoseStack.Pose pose, float x, float y, float z, float u, float v,
        int r, int g, int b, int a, int overlayU, int overlayV, int lightU, int lightV, Vector3f normal) {
        Vector3f pos = new Vector3f(x, y, z);
        // Moves the local corner through the current pose before it is written, so the quad
        // follows the item's transform.
        pose.m_252922_().transformPosition(pos);
        vc.m_5483_(pos.x(), pos.y(), pos.z())
            .m_6122_(r, g, b, a)
            .m_7421_(u, v)
            .m_7122_(overlayU, overlayV)
            .m_7120_(lightU, lightV)
            .m_5601_(normal.x(), normal.y(), normal.z())
            .m_5752_();
    }
}
