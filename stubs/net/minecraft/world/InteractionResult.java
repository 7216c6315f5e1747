// Stand-in for Minecraft's InteractionResult (host).
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL
}
