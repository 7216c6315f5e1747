/*
 * A maid behavior that, each time it is started, tries one crusher-mortar grind from the block
 * inventory at the maid's input pointer into the one at her output pointer, then waits out a
 * cooldown. The start method checks, in order, the cooldown, the main-hand tool and the
 * batch-crafting blocker. Only a successful grind returns true and sets the status to RUNNING.
 * Both end callbacks reset the status to STOPPED.
 */
package com.jalbefen.maidfactory.behavior;

import com.qualevio.createhandmade.api.CreateHandMadeApi;
import com.qualevio.createhandmade.item.CrusherMortarItem;
import com.qualevio.createhandmade.recipe.ToolType;
import com.jalbefen.maidfactory.MaidBubbleHelper;
import com.jalbefen.maidfactory.MaidConfig;
import com.jalbefen.maidfactory.MaidFavorabilityHelper;
import com.jalbefen.maidfactory.PointerDataHelper;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.content.logistics.filter.FilterItemStack;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

/**
 * Calls Create Hand Made's {@link CreateHandMadeApi#grindMortarOnce} with the crusher mortar held
 * in the maid's main hand, moving items between the pointer input and output inventories.
 *
 * <p>After a successful grind the behavior waits {@link MaidConfig#maidMortarCooldown} ticks,
 * adjusted by {@link MaidFavorabilityHelper#cooldownFor}.
 */
public class MaidUseCrusherMortarBehavior implements BehaviorControl<EntityMaid> {
    private Behavior.Status status = Behavior.Status.STOPPED;
    /**
     * Counts down only through start attempts, so the wait is measured in calls rather than game
     * time; with a cooldown of 20, the next 20 attempts return false.
     */
    private int cooldown = 0;

    @Override
    public Behavior.Status m_22536_() {
        return this.status;
    }

    @Override
    public String m_22566_() {
        return "MaidUseCrusherMortarBehavior";
    }

    @Override
    public boolean m_22554_(ServerLevel level, EntityMaid maid, long gameTime) {
        // While the cooldown is positive nothing else is checked, so a missing tool does not pause
        // the countdown.
        if (this.cooldown > 0) {
            this.cooldown--;
            this.status = Behavior.Status.STOPPED;
            return false;
        }

        ItemStack tool = maid.m_21120_(InteractionHand.MAIN_HAND);
        if (!(tool.m_41720_() instanceof CrusherMortarItem)) {
            this.status = Behavior.Status.STOPPED;
            return false;
        }

        // Runs after the tool check, so it only sees crusher mortars; a refusal returns false and
        // leaves the cooldown at zero.
        if (MaidBatchCraftingBlocker.checkAndRefuse(maid, tool)) {
            this.status = Behavior.Status.STOPPED;
            return false;
        }

        BlockPos inputPos = PointerDataHelper.getInput(maid, level);
        BlockPos outputPos = PointerDataHelper.getOutput(maid, level);
        // Either handler is null when a pointer is unset or when the block has no entity or item
        // capability; both are passed to the grind call unchanged.
        var inputInv = readItemHandler(level, inputPos);
        var outputInv = readItemHandler(level, outputPos);
        FilterItemStack filter = MaidHelpers.Filter.findFilterStack(maid);

        // One grind per start; the cooldown sets the pace between grinds.
        var outcome = CreateHandMadeApi.grindMortarOnce(
            level, maid, tool, inputInv, outputInv, filter, true);
        // A failed grind leaves the cooldown at zero, so the next start attempt retries straight
        // away.
        if (outcome.isSuccess()) {
            MaidBubbleHelper.tryShowFirstUse(maid, ToolType.CRUSHER_MORTAR, tool);
            MaidBubbleHelper.tryShow(maid, ToolType.CRUSHER_MORTAR, tool);
            this.cooldown = MaidFavorabilityHelper.cooldownFor(
                MaidConfig.INSTANCE.maidMortarCooldown, maid);
            this.status = Behavior.Status.RUNNING;
            return true;
        }

        this.status = Behavior.Status.STOPPED;
        return false;
    }

    @Override
    public void m_22558_(ServerLevel level, EntityMaid maid, long gameTime) {
        // Delegates so that both ways of ending share the same status reset.
        m_22562_(level, maid, gameTime);
    }

    @Override
    public void m_22562_(ServerLevel level, EntityMaid maid, long gameTime) {
        this.status = Behavior.Status.STOPPED;
    }

    @Nullable
    private static IItemHandler readItemHandler(ServerLevel level, @Nullable BlockPos pos) {
        if (pos == null) return null;
        BlockEntity be = level.m_7702_(pos);
        if (be == null) return null;
        // Asks for the handler with a null side; an empty capability yields null.
        return be.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
    }
}
