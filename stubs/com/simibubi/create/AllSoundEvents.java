// Stand-in for Create's AllSoundEvents (outside code): Create's sounds the mod plays, under "create".
package com.simibubi.create;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public class AllSoundEvents {
    public static final SoundEntry MECHANICAL_PRESS_ACTIVATION = new SoundEntry("mechanical_press_activation");
    public static final SoundEntry MIXING = new SoundEntry("mixing");

    public static class SoundEntry {
        private final SoundEvent event;

        SoundEntry(String name) {
            event = SoundEvent.m_262824_(new ResourceLocation(Create.ID, name));
        }

        /** Played at the block for everyone near it. */
        public void playOnServer(Level level, BlockPos pos, float volume, float pitch) {
            level.m_5594_(null, pos, event, SoundSource.BLOCKS, volume, pitch);
        }
    }
}
