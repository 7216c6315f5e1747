// Stand-in for Create's ItemIcon (outside code): a category icon showing one item.
package com.simibubi.create.compat.jei;

import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;

public class ItemIcon extends EmptyBackground {
    public ItemIcon(Supplier<ItemStack> stack) {
        super(18, 18);
    }
}
