// Stand-in for Minecraft's TextureManager (host): holds no textures.
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
