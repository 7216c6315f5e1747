// Stand-in for Minecraft's Sheets (host): render types of the texture sheets.
package net.minecraft.client.renderer;

public final class Sheets {
    private static final RenderType TRANSLUCENT_CULL_BLOCK = new RenderType("translucent_cull_block_sheet");

    /** translucentCullBlockSheet */
    public static RenderType m_110791_() {
        return TRANSLUCENT_CULL_BLOCK;
    }
}
