// Stand-in for Minecraft's Blocks (host): the block constants the host needs.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    /** AIR */
    public static final Block f_50016_ = Registry.m_122965_(BuiltInRegistries.f_256975_, new ResourceLocation("air"), new Block());
}
