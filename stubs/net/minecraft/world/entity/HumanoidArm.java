// Stand-in for Minecraft's HumanoidArm (host): the side of the main arm.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
