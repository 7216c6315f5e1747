// Stand-in for Minecraft's LookControl (host): where a mob wants to look.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.phys.Vec3;

public class LookControl {
    /** The point last asked for (setLookAt), null before any. */
    public Vec3 wanted;

    /** setLookAt(x, y, z, yawSpeed, pitchSpeed) */
    public void m_24950_(double x, double y, double z, float yawSpeed, float pitchSpeed) {
        wanted = new Vec3(x, y, z);
    }
}
