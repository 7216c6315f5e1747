// Stand-in for Minecraft's NarrationElementOutput (host): where widgets narrate; nothing is spoken.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
