// Stand-in for Minecraft's Behavior (host): a brain task, and its status.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.world.entity.LivingEntity;

public abstract class Behavior<E extends LivingEntity> implements BehaviorControl<E> {
    public enum Status {
        STOPPED, RUNNING
    }
}
