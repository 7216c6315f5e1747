// Stand-in for Minecraft's UseAnim (host): how an item in use is held.
package net.minecraft.world.item;

public enum UseAnim {
    NONE
}
