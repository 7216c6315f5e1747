// Stand-in for Minecraft's client Options (host): the settings the mod reads and sets.
package net.minecraft.client;

public class Options {
    /** hideGui */
    public boolean f_92062_;
}
