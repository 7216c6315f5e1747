// Stand-in for Minecraft's ServerLevel (host): the server's level and its players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override
    public RecipeManager m_7465_() {
        return server.m_129894_();
    }

    /** players */
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    /** A particle as a client spawns it from a sendParticles packet: its start and its velocity. */
    public record Particle(ParticleOptions type, double x, double y, double z, double vx, double vy, double vz) {
    }

    /** Particles sent so far; nothing is drawn. */
    public final List<Particle> particles = new ArrayList<>();

    /**
     * sendParticles: a count of 0 gives one particle whose velocity is the offsets times the speed;
     * any other count scatters that many by the offsets, each with a random velocity of the speed.
     * Returns how many players it went to.
     */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        if (count == 0) particles.add(new Particle(type, x, y, z, dx * speed, dy * speed, dz * speed));
        for (int i = 0; i < count; i++) {
            particles.add(new Particle(type, x + f_46441_.m_188583_() * dx, y + f_46441_.m_188583_() * dy,
                    z + f_46441_.m_188583_() * dz, f_46441_.m_188583_() * speed, f_46441_.m_188583_() * speed,
                    f_46441_.m_188583_() * speed));
        }
        return m_6907_().size();
    }
}
