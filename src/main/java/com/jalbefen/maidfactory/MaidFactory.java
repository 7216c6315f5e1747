package com.jalbefen.maidfactory;

import com.github.tartaricacid.touhoulittlemaid.api.ILittleMaid;
import com.github.tartaricacid.touhoulittlemaid.api.LittleMaidExtension;
import com.github.tartaricacid.touhoulittlemaid.api.task.IMaidTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.jalbefen.maidfactory.behavior.MaidUseBellowsBehavior;
import com.jalbefen.maidfactory.behavior.MaidUseCrusherMortarBehavior;
import com.jalbefen.maidfactory.behavior.MaidUseHandSawBehavior;
import com.jalbefen.maidfactory.behavior.MaidUseLiquidTransferBehavior;
import com.jalbefen.maidfactory.behavior.MaidUseMortarBehavior;
import com.jalbefen.maidfactory.behavior.MaidUsePointerDeployBehavior;
import com.jalbefen.maidfactory.behavior.MaidUsePressHammerBehavior;
import com.jalbefen.maidfactory.behavior.MaidUseStirringStaffBehavior;
import com.qualevio.createhandmade.CreateHandMade;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Start of the maid integration. The mod calls {@link #init()} while it loads, only when the maid
 * mod is loaded too; the maid mod finds this class by its annotation and takes its task.
 */
@LittleMaidExtension
public class MaidFactory implements ILittleMaid {

    /** The one task: a maid working it runs every tool behaviour, and each acts only on its own tool. */
    public static final ResourceLocation TASK_ID = new ResourceLocation(CreateHandMade.MODID, "hand_tools");

    /** Registers the maid config and the maid's tool-damage hook. */
    public static void init() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, MaidConfig.SPEC,
                CreateHandMade.MODID + "-maid-server.toml");
        MaidFavorabilityHelper.registerApiHook();
    }

    @Override
    public void addMaidTask(TaskManager manager) {
        manager.add(new IMaidTask() {
            @Override
            public ResourceLocation getUid() {
                return TASK_ID;
            }

            @Override
            public List<BehaviorControl<? super EntityMaid>> createBrainTasks(EntityMaid maid) {
                // Fresh behaviours per maid, so each keeps her own cooldowns.
                return List.of(new MaidUsePressHammerBehavior(), new MaidUseMortarBehavior(),
                        new MaidUseCrusherMortarBehavior(), new MaidUseStirringStaffBehavior(),
                        new MaidUseLiquidTransferBehavior(), new MaidUsePointerDeployBehavior(),
                        new MaidUseBellowsBehavior(), new MaidUseHandSawBehavior());
            }
        });
    }
}
