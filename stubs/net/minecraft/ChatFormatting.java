// Stand-in for Minecraft's ChatFormatting (host): text colours and styles.
package net.minecraft;

public enum ChatFormatting {
    DARK_GREEN, GOLD, GRAY, DARK_GRAY, BOLD
}
