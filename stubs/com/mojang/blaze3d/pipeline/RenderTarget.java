// Stand-in for Minecraft's RenderTarget (host): the frame buffer, which draws nothing here.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    /** bindWrite */
    public void m_83947_(boolean setViewport) {
    }
}
