// Stand-in for Minecraft's VertexConsumer (host): keeps each finished vertex instead of drawing it.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class VertexConsumer {
    /** Each ended vertex: x, y, z, r, g, b, a, u, v, overlay u, overlay v, light u, light v, nx, ny, nz. */
    public final List<float[]> vertices = new ArrayList<>();
    private final float[] current = new float[16];

    private VertexConsumer set(int at, float... values) {
        System.arraycopy(values, 0, current, at, values.length);
        return this;
    }

    /** vertex */
    public VertexConsumer m_5483_(double x, double y, double z) {
        return set(0, (float) x, (float) y, (float) z);
    }

    /** color */
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        return set(3, r, g, b, a);
    }

    /** uv */
    public VertexConsumer m_7421_(float u, float v) {
        return set(7, u, v);
    }

    /** overlayCoords */
    public VertexConsumer m_7122_(int u, int v) {
        return set(9, u, v);
    }

    /** uv2 (light) */
    public VertexConsumer m_7120_(int u, int v) {
        return set(11, u, v);
    }

    /** normal */
    public VertexConsumer m_5601_(float x, float y, float z) {
        return set(13, x, y, z);
    }

    /** endVertex */
    public void m_5752_() {
        vertices.add(current.clone());
    }
}
