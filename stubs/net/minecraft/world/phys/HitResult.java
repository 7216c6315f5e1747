// Stand-in for Minecraft's HitResult (host): what a ray hit.
package net.minecraft.world.phys;

public abstract class HitResult {
    /** getType */
    public abstract Type m_6662_();

    public enum Type {
        MISS, BLOCK
    }
}
