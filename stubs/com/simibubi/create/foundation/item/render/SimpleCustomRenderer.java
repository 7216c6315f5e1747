// Stand-in for Create's SimpleCustomRenderer (Create): client item extensions that hand out one custom renderer.
package com.simibubi.create.foundation.item.render;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class SimpleCustomRenderer implements IClientItemExtensions {
    private final CustomRenderedItemModelRenderer renderer;

    private SimpleCustomRenderer(CustomRenderedItemModelRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * The item is ignored here; Create also registers the item's model to be swapped for a
     * custom-rendered model.
     */
    public static SimpleCustomRenderer create(Item item, CustomRenderedItemModelRenderer renderer) {
        return new SimpleCustomRenderer(renderer);
    }

    @Override
    public BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return renderer;
    }
}
