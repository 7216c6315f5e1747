/*
 * Lets a maid holding a PressHammerItem press items by hand at the work block that
 * PointerDataHelper points to. Each m_22554_ call either counts the cooldown down or runs the
 * checks (tool, batch blocker, work position, range) and then takes one of three branches chosen
 * by the block there: a basin, a depot, or any other block with a
 * TransportedItemStackHandlerBehaviour. A successful action plays sound and particles, wears the
 * tool, shows bubbles, re-arms the cooldown and reports RUNNING, while every other path reports
 * STOPPED. For depots with both input and output handlers resolved, the maid also loads pressable
 * items and unloads finished ones, so a depot cycles through load, press and unload across calls.
 */
package com.jalbefen.maidfactory.behavior;

import com.qualevio.createhandmade.api.CreateHandMadeApi;
import com.qualevio.createhandmade.item.PressHammerItem;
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
import net.minecraftforge.items.IItemHandler;

public class MaidUsePressHammerBehavior implements BehaviorControl<EntityMaid> {
    /**
     * Read back through m_22536_; only a successful m_22554_ sets RUNNING, and m_22562_ resets it.
     */
    private Status status = Status.STOPPED;
    /**
     * Calls left to skip; each m_22554_ call while it is positive subtracts one and does nothing
     * else.
     */
    private int cooldown = 0;

    @Override
    public Status m_22536_() {
        return this.status;
    }

    @Override
    public String m_22566_() {
        return "MaidUsePressHammerBehavior";
    }

    @Override
    public boolean m_22554_(ServerLevel level, EntityMaid maid, long gameTime) {
        // Only successful actions set the cooldown here, so a failed attempt is retried on the
        // very next call.
        if (cooldown > 0) {
            cooldown--;
            this.status = Status.STOPPED;
            return false;
        }

        ItemStack tool = maid.m_21120_(InteractionHand.MAIN_HAND);
        if (!(tool.m_41720_() instanceof PressHammerItem)) {
            this.status = Status.STOPPED;
            return false;
        }

        // A true result from the batch blocker vetoes the whole action before any block is
        // touched.
        if (MaidBatchCraftingBlocker.checkAndRefuse(maid, tool)) {
            this.status = Status.STOPPED;
            return false;
        }

        BlockPos workPos = PointerDataHelper.getWork(maid, level);
        if (workPos == null) {
            this.status = Status.STOPPED;
            return false;
        }

        // Range check
        if (!MaidHelpers.Range.isWithinRange(maid, workPos)) {
            this.status = Status.STOPPED;
            return false;
        }

        BlockEntity be = level.m_7702_(workPos);

        // Basin is tested before the generic transported-item branch, and depot is tested before
        // it too, so each block type gets exactly one branch.
        if (be instanceof BasinBlockEntity basin) {
            if (basin.isEmpty()) {
                this.status = Status.STOPPED;
                return false;
            }

            MaidHelpers.Look.lookAtBlock(maid, workPos);

            FilterItemStack filter = MaidHelpers.Filter.findFilterStack(maid);
            if (CreateHandMadeApi.pressBasin(level, workPos, filter).isSuccess()) {

                // The particle item is read after pressBasin has run, so it is the first remaining
                // input (via m_41777_), or ItemStack.f_41583_ if no input stack is left.
                ItemStack particleItem = ItemStack.f_41583_;
                for (int i = 0; i < basin.inputInventory.getSlots(); i++) {
                    ItemStack s = basin.inputInventory.m_8020_(i);
                    if (!s.m_41619_()) { particleItem = s.m_41777_(); break; }
                }
                MaidBubbleHelper.tryShowFirstUse(maid, ToolType.PRESS_HAMMER_BASIN, tool);
                MaidBubbleHelper.tryShow(maid, ToolType.PRESS_HAMMER_BASIN, tool);
                MaidFeedback.pressSound(level, workPos);
                MaidFeedback.itemParticles(level, workPos, particleItem, 6);

                MaidFavorabilityHelper.damageToolWithLuck(tool, maid, 1);

                // A fresh cooldown from the configured press-hammer value, passed through
                // cooldownFor with this maid.
                cooldown = MaidFavorabilityHelper.cooldownFor(
                    MaidConfig.INSTANCE.maidPressHammerCooldown, maid);
                
                this.status = Status.RUNNING;
                return true;
            }

            this.status = Status.STOPPED;
            return false;

        } else if (be instanceof DepotBlockEntity depot) {
            // Input and output pointers only matter for depots; when either handler fails to
            // resolve, the depot is pressed but never loaded or unloaded.
            IItemHandler inputInv  = MaidHelpers.Handler.resolve(level, maid, PointerDataHelper.getInput(maid, level));
            IItemHandler outputInv = MaidHelpers.Handler.resolve(level, maid, PointerDataHelper.getOutput(maid, level));
            boolean logistics = inputInv != null && outputInv != null;

            MaidHelpers.Look.lookAtBlock(maid, workPos);
            FilterItemStack filter = MaidHelpers.Filter.findFilterStack(maid);

            ItemStack held = depot.getHeldItem();

            // Three depot states: an empty depot is loaded, an item with a pressing recipe is
            // pressed, and any other item is moved to the output.
            if (held.m_41619_()) {
                if (logistics && fillDepotOne(level, depot, inputInv)) {
                    cooldown = MaidFavorabilityHelper.cooldownFor(
                        MaidConfig.INSTANCE.maidPressHammerCooldown, maid);
                    this.status = Status.RUNNING;
                    return true;
                }
            } else if (CreateHandMadeApi.findPressingRecipe(level, held) != null) {
                // The held item has a pressing recipe; if the press itself fails, the method falls
                // through to STOPPED without trying to unload.
                if (CreateHandMadeApi.pressTransported(level, workPos, filter).isSuccess()) {

                    MaidFeedback.pressSound(level, workPos);
                    MaidFeedback.itemParticles(level, workPos, held, 6);

                    MaidFavorabilityHelper.damageToolWithLuck(tool, maid, 1);

                    MaidBubbleHelper.tryShowFirstUse(maid, ToolType.PRESS_HAMMER_DEPOT, tool);
                    MaidBubbleHelper.tryShow(maid, ToolType.PRESS_HAMMER_DEPOT, tool);

                    cooldown = MaidFavorabilityHelper.cooldownFor(
                        MaidConfig.INSTANCE.maidPressHammerCooldown, maid);

                    this.status = Status.RUNNING;
                    return true;
                }
            } else if (logistics && moveToOutput(depot, outputInv)) {
                // The held item has no pressing recipe, for example a finished product, so it is
                // unloaded. Only a complete transfer earns RUNNING and a cooldown.
                cooldown = MaidFavorabilityHelper.cooldownFor(
                    MaidConfig.INSTANCE.maidPressHammerCooldown, maid);

                this.status = Status.RUNNING;
                return true;
            }

            this.status = Status.STOPPED;
            return false;

        } else if (BlockEntityBehaviour.get(level, workPos, TransportedItemStackHandlerBehaviour.TYPE) != null) {
            // Any other block exposing transported items, such as a belt, is pressed through the
            // same API call used for depots.
            MaidHelpers.Look.lookAtBlock(maid, workPos);
            FilterItemStack filter = MaidHelpers.Filter.findFilterStack(maid);
            if (CreateHandMadeApi.pressTransported(level, workPos, filter).isSuccess()) {

                // Looked up after the press, so the particles show whatever the belt holds now.
                ItemStack particleItem = findFirstBeltItem(level, workPos);
                MaidFeedback.pressSound(level, workPos);
                MaidFeedback.itemParticles(level, workPos, particleItem, 6);

                MaidFavorabilityHelper.damageToolWithLuck(tool, maid, 1);

                MaidBubbleHelper.tryShowFirstUse(maid, ToolType.PRESS_HAMMER_DEPOT, tool);
                MaidBubbleHelper.tryShow(maid, ToolType.PRESS_HAMMER_DEPOT, tool);

                cooldown = MaidFavorabilityHelper.cooldownFor(
                    MaidConfig.INSTANCE.maidPressHammerCooldown, maid);

                this.status = Status.RUNNING;
                return true;
            }
            this.status = Status.STOPPED;
            return false;
        }

        this.status = Status.STOPPED;
        return false;
    }

    /**
     * Returns the first stack on the belt whose m_41619_ check fails, or ItemStack.f_41583_ when
     * the position has no handler or no such item.
     */
    private static ItemStack findFirstBeltItem(ServerLevel level, BlockPos pos) {
        TransportedItemStackHandlerBehaviour handler =
                BlockEntityBehaviour.get(level, pos, TransportedItemStackHandlerBehaviour.TYPE);
        if (handler == null) return ItemStack.f_41583_;
        // A one-element array lets the lambda write its result, since captured locals must be
        // effectively final.
        ItemStack[] result = {ItemStack.f_41583_};
        handler.handleProcessingOnAllItems(item -> {
            if (result[0].m_41619_() && !item.stack.m_41619_())
                result[0] = item.stack.m_41777_();
            // doNothing keeps every belt item as it was; the pass only inspects.
            return TransportedItemStackHandlerBehaviour.TransportedResult.doNothing();
        });
        return result[0];
    }

    /**
     * Moves exactly one item from the first input slot whose item has a pressing recipe onto the
     * depot. Example: a slot holding 5 pressable items leaves 4 there and puts 1 on the depot.
     */
    private static boolean fillDepotOne(ServerLevel level, DepotBlockEntity depot, IItemHandler inputInv) {
        for (int i = 0; i < inputInv.getSlots(); i++) {
            ItemStack slot = inputInv.getStackInSlot(i);
            if (slot.m_41619_()) continue;

            // A simulated extraction tests what the slot would give, so the recipe is checked
            // before anything leaves the inventory.
            ItemStack simulated = inputInv.extractItem(i, 1, true);
            if (simulated.m_41619_()) continue;

            if (CreateHandMadeApi.findPressingRecipe(level, simulated) != null) {
                // The real extraction runs only after the recipe matched; an empty result moves
                // the loop on to the next slot.
                ItemStack actual = inputInv.extractItem(i, 1, false);
                if (!actual.m_41619_()) {
                    depot.setHeldItem(actual);
                    depot.notifyUpdate();
                    depot.sendData();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Inserts the depot's whole held stack into the output slots in order, for real rather than
     * simulated. Example: 10 items where slot 0 takes 6 and slot 1 is full leaves 4 on the depot
     * and returns false.
     */
    private static boolean moveToOutput(DepotBlockEntity depot, IItemHandler outputInv) {
        ItemStack held = depot.getHeldItem();
        if (held.m_41619_()) return false;
        ItemStack remaining = held.m_41777_();
        for (int i = 0; i < outputInv.getSlots(); i++) {
            // Each slot receives what the previous slots refused.
            remaining = outputInv.insertItem(i, remaining, false);
            if (remaining.m_41619_()) break;
        }
        // On a partial transfer the leftover stays on the depot, so the next call tries again with
        // the smaller stack.
        if (!remaining.m_41619_()) {
            depot.setHeldItem(remaining);
            depot.notifyUpdate();
            return false;
        }
        depot.setHeldItem(ItemStack.f_41583_);
        depot.notifyUpdate();
        depot.sendData();
        return true;
    }

    @Override
    public void m_22558_(ServerLevel level, EntityMaid maid, long gameTime) {
        // This path only resets the status, so a success reported as RUNNING drops back to STOPPED
        // on the next call.
        this.m_22562_(level, maid, gameTime);
    }

    @Override
    public void m_22562_(ServerLevel level, EntityMaid maid, long gameTime) {
        this.status = Status.STOPPED;
    }
}
