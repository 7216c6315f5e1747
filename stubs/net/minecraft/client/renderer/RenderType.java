// Stand-in for Minecraft's RenderType (host): a named kind of geometry buffer.
package net.minecraft.client.renderer;

public record RenderType(String name) {
}
