// Stand-in for Create's AllTags (outside code): Create's block tags the mod reads, under "create".
package com.simibubi.create;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * Builds each block tag key from its path under Create's namespace; the enum holds only these
 * keys.
 */
public class AllTags {
    public enum AllBlockTags {
        FAN_PROCESSING_CATALYSTS_BLASTING("fan_processing_catalysts/blasting"),
        FAN_PROCESSING_CATALYSTS_HAUNTING("fan_processing_catalysts/haunting"),
        FAN_PROCESSING_CATALYSTS_SMOKING("fan_processing_catalysts/smoking"),
        FAN_PROCESSING_CATALYSTS_SPLASHING("fan_processing_catalysts/splashing");

        public final TagKey<Block> tag;

        AllBlockTags(String path) {
            tag = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(Create.ID, path));
        }
    }
}
