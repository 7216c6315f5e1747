// Stand-in for Forge's packet directions (host).
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_CLIENT
}
