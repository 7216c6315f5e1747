/*
 * Builds a HandMadeToolUsedEvent and posts it on the Forge event bus. It does nothing when the
 * level is null or has f_46443_ set, when pos is null, or when the apiFireToolUsedEvents config
 * flag is off.
 */
package com.qualevio.createhandmade.api;

import com.qualevio.createhandmade.Config;
import com.qualevio.createhandmade.recipe.ToolType;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;

/** Fires {@link HandMadeToolUsedEvent} on the server when enabled in config. */
public final class ToolUseEvents {
    private ToolUseEvents() {}

    public static void post(ToolType tool, Level level, BlockPos pos,
                            @Nullable ItemStack toolStack, @Nullable ItemStack target) {
        // These guards run before the config value is read, so client-side calls never touch
        // Config.INSTANCE.
        if (level == null || level.f_46443_ || pos == null) {
            return;
        }
        if (!Config.INSTANCE.apiFireToolUsedEvents.get()) {
            return;
        }
        // A null toolStack is replaced with ItemStack.f_41583_, so the event's toolStack() is
        // never null; target stays nullable.
        MinecraftForge.EVENT_BUS.post(new HandMadeToolUsedEvent(
            tool, level, pos, toolStack != null ? toolStack : ItemStack.f_41583_, target));
    }
}
