package com.jalbefen.maidfactory.behavior;

import com.qualevio.createhandmade.api.CreateHandMadeApi;
import com.qualevio.createhandmade.item.InfusionGunItem;
import com.qualevio.createhandmade.recipe.ToolType;
import com.jalbefen.maidfactory.MaidBubbleHelper;
import com.jalbefen.maidfactory.MaidConfig;
import com.jalbefen.maidfactory.MaidFavorabilityHelper;
import com.jalbefen.maidfactory.PointerDataHelper;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.logistics.depot.DepotBlockEntity;
import com.simibubi.create.content.logistics.filter.FilterItemStack;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.behavior.Behavior.Status;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

/**
 * A maid behavior that moves fluid with the Infusion Gun.
 * <p>
 * An empty gun is filled from the Basin at the liquid input pointer. A filled
 * gun is emptied into the liquid output pointer: a belt or Depot is infused
 * through CreateHandMade, a Basin receives the fluid directly. If that fails,
 * the fluid goes into the optional overflow Basin.
 */
public class MaidUseLiquidTransferBehavior implements BehaviorControl<EntityMaid> {
    private Status status = Status.STOPPED;
    private int cooldown = 0;

    @Override
    public Status m_22536_() {
        return status;
    }

    @Override
    public String m_22566_() {
        return "MaidUseLiquidTransferBehavior";
    }

    @Override
    public boolean m_22554_(ServerLevel level, EntityMaid maid, long gameTime) {
        // Check cooldown
        if (cooldown > 0) {
            // One call is skipped per count. Any call that gets past this check re-arms the
            // cooldown before the other checks run. A call that then finds no gun, no pointers or
            // a wrong block still waits out a full cooldown.
            cooldown--;
            this.status = Status.STOPPED;
            return false;
        }

        // Set cooldown
        cooldown = MaidFavorabilityHelper.cooldownFor(MaidConfig.INSTANCE.maidInfusionGunCooldown, maid);

        // Check if there is a gun in the tool slot
        ItemStack gun = maid.m_21120_(InteractionHand.MAIN_HAND);
        if (!(gun.m_41720_() instanceof InfusionGunItem)) {
            this.status = Status.STOPPED;
            return false;
        }

        // Check if there is an input and an output pointer.
        BlockPos inputPos = PointerDataHelper.getLiquidInput(maid, level);
        BlockPos outputPos = PointerDataHelper.getLiquidOutput(maid, level);
        BlockPos overflowPos = PointerDataHelper.getLiquidOverflow(maid, level);
        // The output pointer is required even when the gun is empty and only the input Basin would
        // be used.
        if (inputPos == null || outputPos == null) {
            this.status = Status.STOPPED;
            return false;
        }

        // All pointers must be within the maid's range.
        if (!MaidHelpers.Range.allWithinRange(maid, inputPos, outputPos, overflowPos)) {
            this.status = Status.STOPPED;
            return false;
        }

        // Input must be a Basin. Overflow is optional, but if set it must also
        // be a Basin.
        if (!(level.m_7702_(inputPos) instanceof BasinBlockEntity)) {
            this.status = Status.STOPPED;
            return false;
        }
        // This runs on every call, so a set overflow that is not a Basin also blocks filling from
        // the input.
        if (overflowPos != null && !(level.m_7702_(overflowPos) instanceof BasinBlockEntity)) {
            this.status = Status.STOPPED;
            return false;
        }

        // Read before any transfer. The fluid in this record is used for the particles in the
        // output branches, even if the gun is empty afterwards.
        var contents = CreateHandMadeApi.infusionGunContents(gun);

        // Look at whichever side we will actually interact with this tick so
        // the maid visibly faces the machine it's filling/draining.
        MaidHelpers.Look.lookAtBlock(maid, contents.isEmpty() ? inputPos : outputPos);

        // Any fluid in the gun, even a partial load, sends it to the output. The gun is filled
        // only from empty, so a partial load is never topped up from the input.
        if (contents.isEmpty()) {
            // Empty gun: fill it from the input basin.
            boolean success = tryExtractFromBasin(level, inputPos, maid, gun);
            if (success) {
                // Read back post-extraction contents from the tool itself, so
                // the particles match the fluid that was picked up.
                var moved = CreateHandMadeApi.infusionGunContents(gun);
                MaidFeedback.fluidDrainSound(level, inputPos);
                MaidFeedback.fluidParticles(level, inputPos, moved.fluid(), 4);
                MaidBubbleHelper.tryShowFirstUse(maid, ToolType.INFUSION_GUN, gun);
                MaidBubbleHelper.tryShow(maid, ToolType.INFUSION_GUN, gun);
            }
            // RUNNING is set only when fluid actually moved this call.
            this.status = success ? Status.RUNNING : Status.STOPPED;
            return success;
        }

        // Gun holds fluid: empty it into the output.
        BlockEntity outBe = level.m_7702_(outputPos);

        // A Depot, or a belt (no Depot/Basin but a transported item handler
        // is present): infuse the items there.
        if (outBe instanceof DepotBlockEntity || (!(outBe instanceof BasinBlockEntity)
                && BlockEntityBehaviour.get(level, outputPos, TransportedItemStackHandlerBehaviour.TYPE) != null)) {
            FilterItemStack filter = MaidHelpers.Filter.findFilterStack(maid);
            var inject = CreateHandMadeApi.injectItems(level, outputPos, maid, gun, filter);
            if (inject.isSuccess()) {
                MaidFeedback.fluidFillSound(level, outputPos);
                MaidFeedback.fluidParticles(level, outputPos, contents.fluid(), 4);
                MaidBubbleHelper.tryShowFirstUse(maid, ToolType.INFUSION_GUN, gun);
                MaidBubbleHelper.tryShow(maid, ToolType.INFUSION_GUN, gun);
                this.status = Status.RUNNING;
                return true;
            }
            // Infusion failed: store the fluid in the overflow basin instead.
            if (overflowPos != null && CreateHandMadeApi.storeFluid(level, overflowPos, maid, gun).isSuccess()) {
                MaidFeedback.fluidFillSound(level, overflowPos);
                MaidFeedback.fluidParticles(level, overflowPos, contents.fluid(), 4);
                MaidBubbleHelper.tryShowFirstUse(maid, ToolType.INFUSION_GUN, gun);
                MaidBubbleHelper.tryShow(maid, ToolType.INFUSION_GUN, gun);
                this.status = Status.RUNNING;
                return true;
            }
            this.status = Status.STOPPED;
            return false;
        } else if (outBe instanceof BasinBlockEntity) {
            // The overflow Basin is tried only when the output Basin refuses the fluid.
            if (CreateHandMadeApi.storeFluid(level, outputPos, maid, gun).isSuccess()) {
                MaidFeedback.fluidFillSound(level, outputPos);
                MaidFeedback.fluidParticles(level, outputPos, contents.fluid(), 4);
                MaidBubbleHelper.tryShowFirstUse(maid, ToolType.INFUSION_GUN, gun);
                MaidBubbleHelper.tryShow(maid, ToolType.INFUSION_GUN, gun);
                this.status = Status.RUNNING;
                return true;
            }
            if (overflowPos != null && CreateHandMadeApi.storeFluid(level, overflowPos, maid, gun).isSuccess()) {
                MaidFeedback.fluidFillSound(level, overflowPos);
                MaidFeedback.fluidParticles(level, overflowPos, contents.fluid(), 4);
                MaidBubbleHelper.tryShowFirstUse(maid, ToolType.INFUSION_GUN, gun);
                MaidBubbleHelper.tryShow(maid, ToolType.INFUSION_GUN, gun);
                this.status = Status.RUNNING;
                return true;
            }
            this.status = Status.STOPPED;
            return false;
        } else {
            // Output points at a block that isn't a valid fluid destination.
            this.status = Status.STOPPED;
            return false;
        }
    }

    /**
     * Drain fluid from the basin at {@code pos} into the Infusion Gun
     * carried by {@code maid}, and damage the gun.
     *
     * @return {@code true} if any fluid was transferred; {@code false} if the
     *         basin had no fluid the gun could hold, or the gun is already full.
     */
    private static boolean tryExtractFromBasin(ServerLevel level, BlockPos pos, EntityMaid maid, ItemStack gun) {
        var handler = CreateHandMadeApi.fluidHandlerAt(level, pos);
        if (handler == null) {
            return false;
        }
        var contents = CreateHandMadeApi.infusionGunContents(gun);
        // A full gun takes nothing, even if the basin holds the same fluid.
        if (contents.remaining() <= 0) {
            // Already full — nothing useful for this maid to do this tick.
            return false;
        }
        // Pick the first basin tank whose fluid the gun will accept.
        FluidStack source = FluidStack.EMPTY;
        for (int i = 0; i < handler.getTanks(); i++) {
            FluidStack inTank = handler.getFluidInTank(i);
            if (inTank.isEmpty()) continue;
            if (contents.isEmpty() || FluidStack.areFluidStackTagsEqual(contents.fluid(), inTank)) {
                source = inTank;
                break;
            }
        }
        if (source.isEmpty()) {
            return false;
        }
        // For example, 250 free in the gun and 1000 in the tank gives 250, while 100 in the tank
        // gives 100.
        int want = Math.min(contents.remaining(), source.getAmount());
        if (want <= 0) {
            return false;
        }
        // The request carries the source's fluid and tag, so the drain is asked for that exact
        // fluid.
        FluidStack toDrain = new FluidStack(source.getFluid(), want, source.getTag());
        // The handler may return less than requested. The gun is filled with what was actually
        // drained, not with want.
        FluidStack actual = handler.drain(toDrain, IFluidHandler.FluidAction.EXECUTE);
        if (actual.isEmpty()) {
            return false;
        }
        CreateHandMadeApi.setInfusionGunContents(gun, contents.withFill(actual));
        // The gun is damaged only after fluid has actually moved.
        CreateHandMadeApi.damageTool(gun, maid);
        return true;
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
