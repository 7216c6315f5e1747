// Stand-in for Minecraft's BlockState (host): a block placed in a level, with its fluid (no properties).
package net.minecraft.world.level.block.state;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class BlockState {
    private final Block block;
    private final FluidState fluid;

    public BlockState(Block block) {
        this(block, Fluids.f_76191_.m_76145_());
    }

    /** A state holding a fluid (a liquid block when the block is no solid one). */
    public BlockState(Block block, FluidState fluid) {
        this.block = block;
        this.fluid = fluid;
    }

    /** getFluidState */
    public FluidState m_60819_() {
        return fluid;
    }

    /** getBlock */
    public Block m_60734_() {
        return block;
    }

    /** is(TagKey) */
    public boolean m_204336_(TagKey<Block> tag) {
        return BuiltInRegistries.f_256975_.isInTag(block, tag);
    }

    /** isAir */
    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }
}
