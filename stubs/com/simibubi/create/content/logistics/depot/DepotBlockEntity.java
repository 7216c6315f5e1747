// Stand-in for Create's DepotBlockEntity (outside code): holds one item stack that tools process in place.
package com.simibubi.create.content.logistics.depot;

import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour.TransportedResult;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.ItemHandlerHelper;

public class DepotBlockEntity extends SmartBlockEntity {
    private ItemStack held = ItemStack.f_41583_;

    public DepotBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        attachBehaviour(new TransportedItemStackHandlerBehaviour(this, this::applyToAllItems));
    }

    public ItemStack getHeldItem() {
        return held;
    }

    public void setHeldItem(ItemStack stack) {
        held = stack;
    }

    /**
     * The held item is centred, so any distance reaches it. The first output (or the held rest) is
     * held; outputs that do not stack onto it drop above the depot.
     */
    private void applyToAllItems(float maxDistanceFromCenter,
            Function<TransportedItemStack, TransportedResult> processFunction) {
        if (held.m_41619_()) return;
        TransportedResult result = processFunction.apply(new TransportedItemStack(held));
        if (result == null || result.doesNothing()) return;
        held = result.hasHeldOutput() ? result.getHeldOutput().stack : ItemStack.f_41583_;
        // Create's depot puts further outputs into a separate output buffer and drops only what
        // does not fit. This stub merges them into the held stack or drops them at once.
        for (TransportedItemStack added : result.getOutputs()) {
            ItemStack out = added.stack;
            if (held.m_41619_()) {
                held = out;
            } else if (ItemHandlerHelper.canItemStacksStack(held, out)
                    && held.m_41613_() + out.m_41613_() <= held.m_41741_()) {
                held.m_41769_(out.m_41613_());
            } else if (!out.m_41619_()) {
                BlockPos p = m_58899_();
                f_58857_.m_7967_(new ItemEntity(f_58857_, p.m_123341_() + .5, p.m_123342_() + 1, p.m_123343_() + .5, out));
            }
        }
        notifyUpdate();
    }
}
