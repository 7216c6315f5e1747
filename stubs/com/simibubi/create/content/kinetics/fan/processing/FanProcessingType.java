// Stand-in for Create's FanProcessingType (outside code): what an air current through a catalyst does to items.
package com.simibubi.create.content.kinetics.fan.processing;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface FanProcessingType {
    /** Higher priorities are tried first where several types could apply. */
    int getPriority();

    boolean canProcess(ItemStack stack, Level level);

    /** What the stack turns into; null when this type does nothing to it. */
    @Nullable
    List<ItemStack> process(ItemStack stack, Level level);
}
