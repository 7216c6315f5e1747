package com.qualevio.createhandmade.item;

import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Shared grind feedback for mortar items: after the windup, every 4 ticks the server
 * plays a grind sound, marks the stack as having played it, and spawns item particles
 * of the input.
 */
public final class MortarGrindEffects {

	public static final String NBT_SOUND_PLAYED = "HandMadeGrindSoundPlayed";

	private MortarGrindEffects() {}

	public static void tick(Level level, LivingEntity entity, ItemStack stack, ItemStack input,
							int usedTicks, int windupTicks) {
		// Pulses come only after the windup, on every 4th used tick. With a windup of 10, that is
		// ticks 12, 16, 20 and so on.
		if (usedTicks < windupTicks || usedTicks % 4 != 0) return;
		// Only the server plays the sound and sets the flag.
		if (level.f_46443_) return;

		level.m_5594_(null, entity.m_20183_(), SoundEvents.f_11998_,
				SoundSource.PLAYERS, 1.0f, 2.0f + (level.f_46441_.m_188501_() - 0.5f) * 0.2f);
		// The finishing use reads this flag and does not play a second sound.
		stack.m_41784_().m_128379_(NBT_SOUND_PLAYED, true);

		if (level instanceof ServerLevel serverLevel) {
			Vec3 eye = entity.m_20299_(1.0f);
			Vec3 look = entity.m_20154_();
			Vec3 spawnPos = eye.m_82549_(look.m_82490_(0.5)).m_82520_(0, -0.3, 0);
			// Two particles per pulse, textured with the input item. A count of 0 sends each one
			// with the three values, times the speed of 1, as its velocity.
			for (int i = 0; i < 2; i++) {
				double angle = level.f_46441_.m_188500_() * Math.PI * 2;
				double horizSpeed = 0.05 + level.f_46441_.m_188500_() * 0.1;
				serverLevel.m_8767_(
						new ItemParticleOption(ParticleTypes.f_123752_, input),
						spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_,
						0,
						Math.cos(angle) * horizSpeed, 0.15 + level.f_46441_.m_188500_() * 0.15,
						Math.sin(angle) * horizSpeed, 1.0);
			}
		}
	}
}
