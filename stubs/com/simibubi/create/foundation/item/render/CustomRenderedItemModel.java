// Stand-in for Create's CustomRenderedItemModel (Create): wraps an item's own model.
package com.simibubi.create.foundation.item.render;

import net.minecraft.client.resources.model.BakedModel;

public class CustomRenderedItemModel {
    private final BakedModel original;

    public CustomRenderedItemModel(BakedModel original) {
        this.original = original;
    }

    public BakedModel getOriginalModel() {
        return original;
    }
}
