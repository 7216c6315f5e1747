// Stand-in for Minecraft's TextureAtlasSprite (host): a texture's place in its atlas, here the whole sheet.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    public TextureAtlasSprite(ResourceLocation name) {
    }

    /** getU0 */
    public float m_118409_() {
        return 0;
    }

    /** getU1 */
    public float m_118410_() {
        return 1;
    }

    /** getV0 */
    public float m_118411_() {
        return 0;
    }

    /** getV1 */
    public float m_118412_() {
        return 1;
    }
}
