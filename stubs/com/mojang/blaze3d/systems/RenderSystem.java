// Stand-in for Minecraft's RenderSystem (host): render state switches, which draw nothing here.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static void disableBlend() {
    }

    public static void disableDepthTest() {
    }

    public static void resetTextureMatrix() {
    }
}
