// Stand-in for Minecraft's Block (host): a block type with its default state and item.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

public class Block implements ItemLike {
    private final BlockState defaultState = new BlockState(this);

    /** defaultBlockState */
    public final BlockState m_49966_() {
        return defaultState;
    }

    /** asItem: the item registered for this block, air if none */
    @Override
    public Item m_5456_() {
        return Item.f_41373_.getOrDefault(this, Items.f_41852_);
    }
}
