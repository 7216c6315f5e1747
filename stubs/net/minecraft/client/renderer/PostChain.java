// Stand-in for Minecraft's PostChain (host): a post-processing shader chain, which draws nothing here.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class PostChain {
    public PostChain(TextureManager textures, ResourceManager resources, RenderTarget target, ResourceLocation shader) {
    }

    /** resize */
    public void m_110025_(int width, int height) {
    }

    /** process */
    public void m_110023_(float partialTick) {
    }

    public void close() {
    }
}
