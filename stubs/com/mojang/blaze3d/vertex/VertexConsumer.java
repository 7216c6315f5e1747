// Stand-in for Minecraft's VertexConsumer (host): takes vertices and draws nothing.
package com.mojang.blaze3d.vertex;

public class VertexConsumer {
    /** vertex */
    public VertexConsumer m_5483_(double x, double y, double z) {
        return this;
    }

    /** color */
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        return this;
    }

    /** uv */
    public VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    /** overlayCoords */
    public VertexConsumer m_7122_(int u, int v) {
        return this;
    }

    /** uv2 (light) */
    public VertexConsumer m_7120_(int u, int v) {
        return this;
    }

    /** normal */
    public VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    /** endVertex */
    public void m_5752_() {
    }
}
