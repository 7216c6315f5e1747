// Stand-in for Minecraft's Fluid (host): a fluid type and its bucket item.
package net.minecraft.world.level.material;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public abstract class Fluid {
    private final FluidState defaultState = new FluidState(this, true);

    /** defaultFluidState: the source */
    public final FluidState m_76145_() {
        return defaultState;
    }

    /** getBucket: air for a fluid without a bucket */
    public Item m_6859_() {
        return Items.f_41852_;
    }
}
