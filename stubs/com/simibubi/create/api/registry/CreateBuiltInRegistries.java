// Stand-in for Create's CreateBuiltInRegistries (outside code): Create's own registries, here the fan processing types.
package com.simibubi.create.api.registry;

import com.simibubi.create.content.kinetics.fan.processing.AllFanProcessingTypes;
import com.simibubi.create.content.kinetics.fan.processing.FanProcessingType;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.RegistryLookup;

/**
 * Creates the fan processing type registry through RegistryLookup and fills it from
 * AllFanProcessingTypes as the class loads.
 */
public class CreateBuiltInRegistries {
    public static final Registry<FanProcessingType> FAN_PROCESSING_TYPE = RegistryLookup.add(
            new Registry<>(ResourceKey.m_135788_(new ResourceLocation("create", "fan_processing_type"))));

    static {
        AllFanProcessingTypes.init();
    }
}
