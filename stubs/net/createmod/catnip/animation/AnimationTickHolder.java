// Stand-in for catnip's AnimationTickHolder (Create library): the animation clock, 20 ticks a second.
package net.createmod.catnip.animation;

import net.minecraft.Util;

public final class AnimationTickHolder {
    public static int getTicks() {
        return (int) (Util.m_137550_() / 50L);
    }

    public static float getPartialTicks() {
        return (Util.m_137550_() % 50L) / 50f;
    }
}
