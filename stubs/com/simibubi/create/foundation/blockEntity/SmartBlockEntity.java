// Stand-in for Create's SmartBlockEntity (outside code): a block entity carrying behaviours by type.
package com.simibubi.create.foundation.blockEntity;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class SmartBlockEntity extends BlockEntity {
    private final Map<BehaviourType<?>, BlockEntityBehaviour> behaviours = new HashMap<>();
    protected SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected void attachBehaviour(BlockEntityBehaviour behaviour) {
        behaviours.put(behaviour.getType(), behaviour);
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntityBehaviour> T getBehaviour(BehaviourType<T> type) {
        return (T) behaviours.get(type);
    }

    /** Marks the contents changed and syncs them. */
    public void notifyUpdate() {
        sendData();
    }

    /** Syncs the contents to clients: the stand-in has none, so nothing is sent. */
    public void sendData() {
    }
}
