/*
 * Plays sounds and spawns particles at a block for maid work behaviours. The sound helpers each
 * send a fixed sound at a fixed volume and pitch, either through Create's sound events or through
 * the level. The particle helpers do nothing unless the level is a server level. Each one scales
 * its base count with `scaled`, centres on the block and issues one spawn call per particle with
 * its own random motion.
 */
package com.jalbefen.maidfactory.behavior;

import com.jalbefen.maidfactory.MaidConfig;
import com.simibubi.create.AllSoundEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fluids.FluidStack;

/**
 * Feedback helpers shared across maid work behaviors.
 * Centralises sound and particle effects so every tool plays the same way.
 *
 * Particle counts are scaled by MaidConfig.maidParticleLevel, relative to a
 * level of 3, with at least one particle.
 */
public final class MaidFeedback {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private MaidFeedback() {}

    /**
     * Integer math, so results round down before the floor of one applies. For example, base 6 at
     * level 1 gives 6*1/3 = 2, base 4 at level 2 gives 8/3 = 2, and any base at level 0 gives 0,
     * which is raised to 1. Level 3 returns the base unchanged.
     */
    private static int scaled(int base) {
        int level = MaidConfig.INSTANCE.maidParticleLevel.get();
        return Math.max(1, base * level / 3);
    }

    // ── Sounds ────────────────────────────────────────────────────────────────

    public static void pressSound(Level level, BlockPos pos) {
        AllSoundEvents.MECHANICAL_PRESS_ACTIVATION.playOnServer(level, pos, 0.8f, 1.0f);
    }

    public static void cutSound(Level level, BlockPos pos) {
        // A null player argument means no player is left out, so every nearby listener hears it.
        // The same pattern holds for the other level-based sounds below.
        level.m_5594_(null, pos, SoundEvents.f_12630_, SoundSource.BLOCKS, 0.6f, 1.2f);
    }

    public static void stirSound(Level level, BlockPos pos) {
        AllSoundEvents.MIXING.playOnServer(level, pos, 1.0f, 2.0f);
    }

    public static void fluidFillSound(Level level, BlockPos pos) {
        level.m_5594_(null, pos, SoundEvents.f_11781_, SoundSource.PLAYERS, 0.5f, 1.0f);
    }

    public static void fluidDrainSound(Level level, BlockPos pos) {
        level.m_5594_(null, pos, SoundEvents.f_11778_, SoundSource.PLAYERS, 0.5f, 1.0f);
    }

    public static void bellowsSound(Level level, BlockPos pos) {
        level.m_5594_(null, pos, SoundEvents.f_12230_, SoundSource.PLAYERS, 0.8f, 1.0f);
    }

    public static void deploySound(Level level, BlockPos pos) {
        level.m_5594_(null, pos, SoundEvents.f_12019_, SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    // ── Particles ─────────────────────────────────────────────────────────────

    public static void itemParticles(Level level, BlockPos pos, ItemStack item, int baseCount) {
        // Spawning goes through ServerLevel so clients receive the particles. On a client-side
        // level the call silently does nothing.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // An empty stack has no item to show, so no particles are sent. This check runs before
        // `scaled`, so its floor of one does not apply here.
        if (item.m_41619_()) {
            return;
        }
        int count = scaled(baseCount);
        // The particle is built from the given stack, so it shows that item's texture.
        ItemParticleOption particle = new ItemParticleOption(ParticleTypes.f_123752_, item);
        double cx = pos.m_123341_() + 0.5;
        // 0.7 above the block's base, so particles start near its top face rather than inside it.
        double cy = pos.m_123342_() + 0.7;
        double cz = pos.m_123343_() + 0.5;
        for (int i = 0; i < count; i++) {
            // Each particle gets its own random direction around the vertical axis. Horizontal
            // magnitude is 0.05 to 0.15 along that direction, vertical is 0.15 to 0.30. A count of
            // 0 makes the client take the three values, times the speed of 1, as the velocity.
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            double speed = 0.05 + level.f_46441_.m_188500_() * 0.10;
            serverLevel.m_8767_(particle, cx, cy, cz, 0,
                    Math.cos(angle) * speed,
                    0.15 + level.f_46441_.m_188500_() * 0.15,
                    Math.sin(angle) * speed, 1);
        }
    }

    public static void windParticles(Level level, BlockPos pos, int baseCount) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // Wind spreads wider and flatter than item particles: horizontal 0.1 to 0.25, vertical
        // only 0.05 to 0.15.
        int count = scaled(baseCount);
        double cx = pos.m_123341_() + 0.5;
        double cy = pos.m_123342_() + 0.7;
        double cz = pos.m_123343_() + 0.5;
        for (int i = 0; i < count; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            double speed = 0.1 + level.f_46441_.m_188500_() * 0.15;
            serverLevel.m_8767_(ParticleTypes.f_123796_, cx, cy, cz, 0,
                    Math.cos(angle) * speed,
                    0.05 + level.f_46441_.m_188500_() * 0.10,
                    Math.sin(angle) * speed, 1);
        }
    }

    public static void fluidParticles(Level level, BlockPos pos, FluidStack fluid, int baseCount) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // The fluid only gates whether anything spawns. The particle type is fixed and does not
        // depend on which fluid it is.
        if (fluid.isEmpty()) {
            return;
        }
        int count = scaled(baseCount);
        double cx = pos.m_123341_() + 0.5;
        double cy = pos.m_123342_() + 0.8;
        double cz = pos.m_123343_() + 0.5;
        for (int i = 0; i < count; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            double speed = 0.05 + level.f_46441_.m_188500_() * 0.10;
            serverLevel.m_8767_(ParticleTypes.f_123803_, cx, cy, cz, 0,
                    Math.cos(angle) * speed,
                    0.10 + level.f_46441_.m_188500_() * 0.10,
                    Math.sin(angle) * speed, 1);
        }
    }

    public static void stirParticles(Level level, BlockPos pos, int baseCount) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        int count = scaled(baseCount);
        double cx = pos.m_123341_() + 0.5;
        double cy = pos.m_123342_() + 0.5;
        double cz = pos.m_123343_() + 0.5;
        for (int i = 0; i < count; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            // Particles start on a ring of radius 0.3 to 0.5 around the centre, at height 0.7 (0.5
            // + 0.2), rather than at one point.
            double radius = 0.3 + level.f_46441_.m_188500_() * 0.2;
            // (-sin, cos) is perpendicular to the ring offset (cos, sin), so each particle drifts
            // along the ring. For example, angle 0 puts it at x + radius moving +0.05 in z, with a
            // slight 0.02 rise.
            double vx = -Math.sin(angle) * 0.05;
            double vz =  Math.cos(angle) * 0.05;
            serverLevel.m_8767_(ParticleTypes.f_123797_, cx + Math.cos(angle) * radius, cy + 0.2, cz + Math.sin(angle) * radius, 0, vx, 0.02, vz, 1);
        }
    }
}
