// Stand-in for Minecraft's BakedModel (host): a model, known by its location; it holds no geometry.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public record BakedModel(ResourceLocation location) {
}
