// Stand-in for Minecraft's LookControl (host): where a mob wants to look; nothing here turns.
package net.minecraft.world.entity.ai.control;

public class LookControl {
    /** setLookAt(x, y, z, yawSpeed, pitchSpeed) */
    public void m_24950_(double x, double y, double z, float yawSpeed, float pitchSpeed) {
    }
}
