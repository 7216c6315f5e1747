/*
 * Lets a maid holding a StirringStaffItem run a basin recipe by hand at the liquid-output pointer
 * position. Each m_22554_ call either decrements the cooldown, or re-arms it and then checks the
 * tool, the batch blocker, the position and the range. It then needs a non-empty basin with a
 * stirring recipe that BasinRecipe.apply accepts. On success it notifies the basin, posts a
 * tool-use event, plays feedback, wears the tool and reports RUNNING, and m_22558_ and m_22562_
 * only set the status back to STOPPED.
 */
package com.jalbefen.maidfactory.behavior;

import com.qualevio.createhandmade.api.CreateHandMadeApi;
import com.qualevio.createhandmade.api.ToolUseEvents;
import com.qualevio.createhandmade.item.StirringStaffItem;
import com.qualevio.createhandmade.recipe.ToolType;
import com.jalbefen.maidfactory.MaidBubbleHelper;
import com.jalbefen.maidfactory.MaidConfig;
import com.jalbefen.maidfactory.MaidFavorabilityHelper;
import com.jalbefen.maidfactory.PointerDataHelper;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import com.simibubi.create.content.processing.basin.BasinRecipe;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.behavior.Behavior.Status;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.entity.BlockEntity;

public class MaidUseStirringStaffBehavior implements BehaviorControl<EntityMaid> {
    private Status status = Status.STOPPED;
    /**
     * While positive, each m_22554_ call only subtracts one and returns false.
     */
    private int cooldown = 0;

    @Override
    public Status m_22536_() { return this.status; }

    @Override
    public String m_22566_() { return "MaidUseStirringStaffBehavior"; }

    @Override
    public boolean m_22554_(ServerLevel level, EntityMaid maid, long gameTime) {
        if (cooldown > 0) {
            cooldown--;
            this.status = Status.STOPPED;
            return false;
        }

        // Cooldown is set before the checks, so failed attempts are throttled too
        cooldown = MaidFavorabilityHelper.cooldownFor(
            MaidConfig.INSTANCE.maidStirringStaffCooldown, maid);

        ItemStack tool = maid.m_21120_(InteractionHand.MAIN_HAND);
        if (!(tool.m_41720_() instanceof StirringStaffItem)) {
            this.status = Status.STOPPED;
            return false;
        }

        if (MaidBatchCraftingBlocker.checkAndRefuse(maid, tool)) {
            this.status = Status.STOPPED;
            return false;
        }

        // Stirring targets the liquid-output pointer, not the work pointer used by the press
        // hammer.
        BlockPos outputPos = PointerDataHelper.getLiquidOutput(maid, level);
        MaidHelpers.Look.lookAtBlock(maid, outputPos);
        if (outputPos == null) {
            this.status = Status.STOPPED;
            return false;
        }

        // Range check
        if (!MaidHelpers.Range.isWithinRange(maid, outputPos)) {
            this.status = Status.STOPPED;
            return false;
        }

        BlockEntity be = level.m_7702_(outputPos);

        // Any other block entity at the position, or none, ends in STOPPED.
        if (be instanceof BasinBlockEntity basin) {
            if (basin.isEmpty()) {
                this.status = Status.STOPPED;
                return false;
            }

            // A null result means no stirring recipe fits the basin's current contents.
            Recipe<?> recipe = CreateHandMadeApi.findStirringRecipe(level, basin);
            if (recipe == null) {
                this.status = Status.STOPPED;
                return false;
            }

            // A false result from apply stops the action, and no tool wear or feedback happens.
            if (!BasinRecipe.apply(basin, recipe)) {
                this.status = Status.STOPPED;
                return false;
            }
            
            // Tells the basin its contents changed after the recipe consumed and produced items.
            basin.notifyChangeOfContents();

            // Announces the stir at the basin's own position with this tool; the last argument is
            // null.
            ToolUseEvents.post(
                ToolType.STIRRING_STAFF,
                level, basin.m_58899_(), tool, null);

            MaidFeedback.stirSound(level, outputPos);
            MaidFeedback.stirParticles(level, outputPos, 8);

            MaidFavorabilityHelper.damageToolWithLuck(tool, maid, 1);

            MaidBubbleHelper.tryShowFirstUse(
                maid, ToolType.STIRRING_STAFF, tool);
            MaidBubbleHelper.tryShow(
                maid, ToolType.STIRRING_STAFF, tool);

            // Re-arms the cooldown from the same config value after success, so success and
            // failure both end with a full wait before the next attempt.
            cooldown = MaidFavorabilityHelper.cooldownFor(
                MaidConfig.INSTANCE.maidStirringStaffCooldown, maid);

            this.status = Status.RUNNING;
            return true;
        }

        this.status = Status.STOPPED;
        return false;
    }

    @Override
    public void m_22558_(ServerLevel level, EntityMaid maid, long gameTime) {
        // Ending this behavior only clears the status, so the RUNNING result of a success lasts
        // until the next call.
        this.m_22562_(level, maid, gameTime);
    }

    @Override
    public void m_22562_(ServerLevel level, EntityMaid maid, long gameTime) {
        this.status = Status.STOPPED;
    }
}
