// Stand-in for Minecraft's Fluids (host): the fluid constants the code names.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Fluids {
    /** EMPTY */
    public static final Fluid f_76191_ = Registry.m_122965_(BuiltInRegistries.f_257020_, new ResourceLocation("empty"), new Fluid() {
    });
}
