// Stand-in for Flywheel's PartialModel (Create library): an extra model loaded by location.
package dev.engine_room.flywheel.lib.model.baked;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;

public class PartialModel {
    private final BakedModel model;

    private PartialModel(ResourceLocation location) {
        model = new BakedModel(location);
    }

    public static PartialModel of(ResourceLocation location) {
        return new PartialModel(location);
    }

    public BakedModel get() {
        return model;
    }
}
