package com.qualevio.createhandmade.api;

import com.qualevio.createhandmade.recipe.ToolType;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

/**
 * Posted on {@link net.minecraftforge.common.MinecraftForge#EVENT_BUS} by {@link ToolUseEvents}
 * when a hand-made tool is used on the server.
 *
 * <p>Not cancelable. For durability, inspect {@link #toolStack()} yourself, or call
 * {@link CreateHandMadeApi#damageTool(net.minecraft.world.item.ItemStack, net.minecraft.world.entity.LivingEntity)}.
 */
public class HandMadeToolUsedEvent extends Event {
    private final ToolType tool;
    private final Level level;
    private final BlockPos pos;
    private final ItemStack toolStack;
    @Nullable
    private final ItemStack target;

    /**
     * tool, level, toolStack and target are stored as given, without null checks. ToolUseEvents
     * swaps a null tool stack before posting.
     */
    public HandMadeToolUsedEvent(ToolType tool, Level level, BlockPos pos,
                                 ItemStack toolStack, @Nullable ItemStack target) {
        this.tool = tool;
        this.level = level;
        // pos must be non-null, because m_7949_ is called on it directly.
        this.pos = pos.m_7949_();
        this.toolStack = toolStack;
        this.target = target;
    }

    public ToolType tool() {
        return tool;
    }

    public Level level() {
        return level;
    }

    public BlockPos pos() {
        return pos;
    }

    public ItemStack toolStack() {
        return toolStack;
    }

    @Nullable
    public ItemStack target() {
        return target;
    }

    /**
     * Returning false means the Forge event bus rejects setCanceled on this event, so listeners
     * cannot stop it.
     */
    @Override
    public boolean isCancelable() {
        return false;
    }
}
