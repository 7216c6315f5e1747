package com.jalbefen.maidfactory.behavior;

import com.qualevio.createhandmade.api.CreateHandMadeApi;
import com.qualevio.createhandmade.item.MortarItem;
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
import net.minecraft.world.entity.ai.behavior.Behavior.Status;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;

/**
 * A maid behavior that grinds items using a Mortar.
 *
 * Takes input from the input pointer, grinds it using the Mortar, and puts
 * the result in the output pointer.
 */
public class MaidUseMortarBehavior implements BehaviorControl<EntityMaid> {
    private Status status = Status.STOPPED;
    /**
     * Calls left to skip. Unlike the liquid behavior, this is armed only after a successful grind.
     */
    private int cooldown = 0;

    @Override
    public Status m_22536_() {
        return status;
    }

    @Override
    public String m_22566_() {
        return "MaidUseMortarBehavior";
    }

    @Override
    public boolean m_22554_(ServerLevel level, EntityMaid maid, long gameTime) {
        // Check cooldown
        if (cooldown > 0) {
            // Only a successful grind sets the cooldown. When nothing can be ground, the attempt
            // is repeated on every call without waiting.
            cooldown--;
            this.status = Status.STOPPED;
            return false;
        }

        // Check if there is a mortar in the tool slot
        ItemStack tool = maid.m_21120_(InteractionHand.MAIN_HAND);
        if (!(tool.m_41720_() instanceof MortarItem)) {
            this.status = Status.STOPPED;
            return false;
        }

        // Stop if batch crafting is refused for this maid and tool.
        if (MaidBatchCraftingBlocker.checkAndRefuse(maid, tool)) {
            this.status = Status.STOPPED;
            return false;
        }

        // Either side may have no item handler; it is then passed as null.
        BlockPos inputPos = PointerDataHelper.getInput(maid, level);
        // Either position may be null. readItemHandler then passes null to the grind call.
        BlockPos outputPos = PointerDataHelper.getOutput(maid, level);

        @Nullable IItemHandler inputInv = readItemHandler(level, inputPos);
        @Nullable IItemHandler outputInv = readItemHandler(level, outputPos);

        FilterItemStack filter = MaidHelpers.Filter.findFilterStack(maid);

        var result = CreateHandMadeApi.grindMortarOnce(level, maid, tool, inputInv, outputInv, filter, false);
        if (result.isSuccess()) {
            MaidBubbleHelper.tryShowFirstUse(maid, ToolType.MORTAR, tool);
            MaidBubbleHelper.tryShow(maid, ToolType.MORTAR, tool);
            // Set cooldown
            cooldown = MaidFavorabilityHelper.cooldownFor(MaidConfig.INSTANCE.maidMortarCooldown, maid);
            this.status = Status.RUNNING;
            return true;
        }

        this.status = Status.STOPPED;
        return false;
    }

    /**
     * Read the {@link IItemHandler} capability from a block position, or
     * {@code null} if there is no position, no block entity there, or the
     * block entity exposes no item capability.
     */
    @Nullable
    private static IItemHandler readItemHandler(ServerLevel level, @Nullable BlockPos pos) {
        if (pos == null) {
            return null;
        }
        BlockEntity be = level.m_7702_(pos);
        if (be == null) {
            return null;
        }
        // The null side asks for the handler without choosing a face of the block.
        LazyOptional<IItemHandler> opt = be
                .getCapability(ForgeCapabilities.ITEM_HANDLER, null);
        // An absent capability becomes null, matching the no-position and no-block-entity cases.
        return opt.orElse(null);
    }

    @Override
    public void m_22558_(ServerLevel level, EntityMaid maid, long gameTime) {
        // No persistent state per (maid, level). Delegate to doStop
        m_22562_(level, maid, gameTime);
    }

    @Override
    public void m_22562_(ServerLevel level, EntityMaid maid, long gameTime) {
        // Set status to STOPPED
        this.status = Status.STOPPED;
    }
}
