// Stand-in for Create's BlazeBurnerBlock (outside code): a heat source whose state carries its heat level.
package com.simibubi.create.content.processing.burner;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlazeBurnerBlock extends Block {
    private final Map<HeatLevel, BlockState> states = new EnumMap<>(HeatLevel.class);

    public BlazeBurnerBlock() {
        // A placed burner with a blaze and no fuel smoulders.
        states.put(HeatLevel.SMOULDERING, m_49966_());
        for (HeatLevel heat : HeatLevel.values()) states.computeIfAbsent(heat, h -> new BlockState(this));
    }

    /** The state of this burner at a heat level (the stand-in's HEAT_LEVEL property). */
    public BlockState withHeat(HeatLevel heat) {
        return states.get(heat);
    }

    public HeatLevel heatOf(BlockState state) {
        for (Map.Entry<HeatLevel, BlockState> e : states.entrySet()) if (e.getValue() == state) return e.getKey();
        return HeatLevel.NONE;
    }

    public enum HeatLevel {
        NONE, SMOULDERING, FADING, KINDLED, SEETHING;

        public boolean isAtLeast(HeatLevel heatLevel) {
            return ordinal() >= heatLevel.ordinal();
        }
    }
}
