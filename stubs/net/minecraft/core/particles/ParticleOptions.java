// Stand-in for Minecraft's ParticleOptions (host): a particle to send.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
