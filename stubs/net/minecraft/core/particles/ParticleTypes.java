// Stand-in for Minecraft's ParticleTypes (host): the particles the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /** ITEM */
    public static final ParticleType<ItemParticleOption> f_123752_ = new ParticleType<>("item");
    /** wind (bellows) */
    public static final SimpleParticleType f_123796_ = new SimpleParticleType("cloud");
    /** stirring */
    public static final SimpleParticleType f_123797_ = new SimpleParticleType("effect");
    /** fluid splash */
    public static final SimpleParticleType f_123803_ = new SimpleParticleType("splash");
}
