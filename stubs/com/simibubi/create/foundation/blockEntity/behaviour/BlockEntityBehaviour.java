// Stand-in for Create's BlockEntityBehaviour (outside code): a part of a smart block entity, found by type.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public abstract class BlockEntityBehaviour {
    protected BlockEntityBehaviour(SmartBlockEntity be) {
    }

    public abstract BehaviourType<?> getType();

    /** The behaviour of that type on the block entity at pos; null when there is none. */
    public static <T extends BlockEntityBehaviour> T get(Level level, BlockPos pos, BehaviourType<T> type) {
        return level.m_7702_(pos) instanceof SmartBlockEntity sbe ? sbe.getBehaviour(type) : null;
    }
}
