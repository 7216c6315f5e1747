// Stand-in for Minecraft's EquipmentSlot (host): the hand slots.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND
}
