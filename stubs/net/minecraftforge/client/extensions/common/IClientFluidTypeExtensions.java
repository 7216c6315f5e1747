// Stand-in for Forge's IClientFluidTypeExtensions (host): a fluid's client look, its still texture
// (<namespace>:block/<fluid>_still) and its tint (none: white).
package net.minecraftforge.client.extensions.common;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;

public interface IClientFluidTypeExtensions {
    static IClientFluidTypeExtensions of(Fluid fluid) {
        ResourceLocation id = BuiltInRegistries.f_257020_.m_7981_(fluid);
        return stack -> id == null ? null : new ResourceLocation(id.m_135827_(), "block/" + id.m_135815_() + "_still");
    }

    ResourceLocation getStillTexture(FluidStack stack);

    default int getTintColor(FluidStack stack) {
        return 0xFFFFFFFF;
    }
}
