// Stand-in for Create's AllBlocks (outside code): Create's blocks the tools work on, registered under "create" with their items.
package com.simibubi.create;

import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Registers each block and a matching item straight into the vanilla registries when the class
 * loads, keyed by Create's namespace.
 */
public class AllBlocks {
    public static final BlockEntry<Block> BASIN = register("basin", Block::new);
    public static final BlockEntry<BlazeBurnerBlock> BLAZE_BURNER = register("blaze_burner", BlazeBurnerBlock::new);
    public static final BlockEntry<Block> DEPOT = register("depot", Block::new);

    private static <T extends Block> BlockEntry<T> register(String name, Supplier<T> factory) {
        ResourceLocation id = new ResourceLocation(Create.ID, name);
        T block = Registry.m_122965_(BuiltInRegistries.f_256975_, id, factory.get());
        // This is a plain Item rather than a block item, so the block-to-item mapping on the next
        // line is filled by hand.
        Item item = Registry.m_122965_(BuiltInRegistries.f_257033_, id, new Item(new Item.Properties()));
        Item.f_41373_.put(block, item);
        return new BlockEntry<>(block);
    }

    public static final class BlockEntry<T extends Block> implements Supplier<T> {
        private final T block;

        private BlockEntry(T block) {
            this.block = block;
        }

        @Override
        public T get() {
            return block;
        }

        public BlockState getDefaultState() {
            return block.m_49966_();
        }
    }
}
