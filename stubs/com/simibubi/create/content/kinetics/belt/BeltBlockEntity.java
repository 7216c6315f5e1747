// Stand-in for Create's BeltBlockEntity (outside code): one belt segment carrying items along it.
package com.simibubi.create.content.kinetics.belt;

import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour.TransportedResult;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BeltBlockEntity extends SmartBlockEntity {
    /** The items on this segment, each at its beltPosition. */
    public final List<TransportedItemStack> items = new ArrayList<>();

    public BeltBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        attachBehaviour(new TransportedItemStackHandlerBehaviour(this, this::applyToAllItems));
    }

    /** Items within the distance of the segment's centre are processed; results take their place. */
    private void applyToAllItems(float maxDistanceFromCenter,
            Function<TransportedItemStack, TransportedResult> processFunction) {
        boolean changed = false;
        for (TransportedItemStack item : List.copyOf(items)) {
            if (Math.abs(item.beltPosition - .5f) >= maxDistanceFromCenter) continue;
            TransportedResult result = processFunction.apply(item);
            if (result == null || result.doesNothing()) continue;
            int at = items.indexOf(item);
            items.remove(at);
            List<TransportedItemStack> added = new ArrayList<>(result.getOutputs());
            if (result.hasHeldOutput()) added.add(result.getHeldOutput());
            items.addAll(at, added);
            changed = true;
        }
        if (changed) notifyUpdate();
    }
}
