// Stand-in for Create's CustomRenderedItemModelRenderer (Create): renders an item through its own render method,
// with the item's model (item/<id>) as the original.
package com.simibubi.create.foundation.item.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public abstract class CustomRenderedItemModelRenderer extends BlockEntityWithoutLevelRenderer {
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack ms, MultiBufferSource buffer,
                          int light, int overlay) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        // Create's renderer takes the item's baked model from the game's item renderer and
        // translates the pose by half a block before calling render; this stub builds a model from
        // the item/<id> location and does not translate.
        BakedModel original = new BakedModel(id == null ? null : new ResourceLocation(id.m_135827_(), "item/" + id.m_135815_()));
        ms.m_85836_();
        render(stack, new CustomRenderedItemModel(original), new PartialItemModelRenderer(), context, ms, buffer, light, overlay);
        ms.m_85849_();
    }

    protected abstract void render(ItemStack stack, CustomRenderedItemModel model, PartialItemModelRenderer renderer,
                                   ItemDisplayContext context, PoseStack ms, MultiBufferSource buffer, int light, int overlay);
}
