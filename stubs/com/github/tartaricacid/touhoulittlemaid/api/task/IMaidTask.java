// Stand-in for the maid mod's IMaidTask (plug-in host): a task a maid can work, and the behaviours of her brain.
package com.github.tartaricacid.touhoulittlemaid.api.task;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;

public interface IMaidTask {
    ResourceLocation getUid();

    List<BehaviorControl<? super EntityMaid>> createBrainTasks(EntityMaid maid);
}
