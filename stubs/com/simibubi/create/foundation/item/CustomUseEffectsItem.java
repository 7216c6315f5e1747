// Stand-in for Create's CustomUseEffectsItem (outside code): an item that decides its own use particles and sounds.
package com.simibubi.create.foundation.item;

import net.createmod.catnip.data.TriState;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface CustomUseEffectsItem {
    /** TRUE or FALSE overrides whether the use effects run this tick; DEFAULT leaves it to the game. */
    default TriState shouldTriggerUseEffects(ItemStack stack, LivingEntity entity) {
        return TriState.DEFAULT;
    }

    /** Plays the effects; true when the item handled them. */
    boolean triggerUseEffects(ItemStack stack, LivingEntity entity, int count, RandomSource random);
}
