// Stand-in for Create's TransportedItemStack (outside code): an item on a belt or depot and where it sits.
package com.simibubi.create.content.kinetics.belt.transport;

import net.minecraft.world.item.ItemStack;

public class TransportedItemStack {
    public ItemStack stack;
    /** Position along the belt segment, 0 to 1; a depot holds its item at the centre. */
    public float beltPosition = .5f;

    public TransportedItemStack(ItemStack stack) {
        this.stack = stack;
    }

    public TransportedItemStack copy() {
        TransportedItemStack copy = new TransportedItemStack(stack.m_41777_());
        copy.beltPosition = beltPosition;
        return copy;
    }
}
