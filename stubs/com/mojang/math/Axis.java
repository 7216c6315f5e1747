// Stand-in for Minecraft's Axis (host): rotations about the unit axes as JOML quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

public final class Axis {
    /** XP */
    public static final Axis f_252529_ = new Axis(1, 0, 0);
    /** YP */
    public static final Axis f_252436_ = new Axis(0, 1, 0);
    /** ZP */
    public static final Axis f_252403_ = new Axis(0, 0, 1);

    private final float x;
    private final float y;
    private final float z;

    private Axis(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** rotationDegrees */
    public Quaternionf m_252977_(float degrees) {
        return new Quaternionf().rotationAxis((float) Math.toRadians(degrees), x, y, z);
    }
}
