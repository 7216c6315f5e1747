// Stand-in for Minecraft's SoundSource (host): sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS, PLAYERS
}
