// Stand-in for Minecraft's Mob (host): a living entity with a look control.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private final LookControl lookControl = new LookControl();

    protected Mob(Level level) {
        super(level);
    }

    /** customServerAiStep: the mob's own AI (a brain) runs here on the server each tick */
    public void m_8024_() {
    }

    /** getLookControl */
    public LookControl m_21563_() {
        return lookControl;
    }
}
