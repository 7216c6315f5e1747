package com.jalbefen.maidfactory.behavior;

import com.qualevio.createhandmade.api.CreateHandMadeApi;
import com.qualevio.createhandmade.bellows.BellowsMediaRegistry;
import com.qualevio.createhandmade.item.BellowsItem;
import com.qualevio.createhandmade.recipe.ToolType;
import com.jalbefen.maidfactory.MaidBubbleHelper;
import com.jalbefen.maidfactory.MaidConfig;
import com.jalbefen.maidfactory.MaidDebug;
import com.jalbefen.maidfactory.MaidFavorabilityHelper;
import com.jalbefen.maidfactory.PointerDataHelper;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.fan.processing.FanProcessingType;
import com.simibubi.create.content.logistics.depot.DepotBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.IItemHandler;

/**
 * Maid uses a bellows tool at her work point. Two cases per trigger:
 *
 *  - Non-depot work point with transported-item handling (e.g. a belt) —
 *    apply the bellows via CreateHandMadeApi.applyBellows.
 *
 *  - DepotBlockEntity work point — three sub-cases, evaluated in order:
 *      1. Depot is EMPTY → pull one bellows-processable item from INPUT and place
 *         it on the depot (requires both INPUT and OUTPUT to be resolved).
 *      2. Depot has a bellows-compatible item → apply the bellows once in place.
 *      3. Depot has an item the bellows can't process → move it to OUTPUT
 *         (requires both INPUT and OUTPUT to be resolved).
 *
 * Media type is taken from the maid's own inventory by inspecting
 * {@link ItemStack}s via {@link BellowsMediaRegistry}. If her inventory has
 * none of the supported media items, the trigger is skipped silently.
 */
public class MaidUseBellowsBehavior implements BehaviorControl<EntityMaid> {

    /**
     * Reset to STOPPED on every failed start and by both stop callbacks.
     */
    private Behavior.Status status = Behavior.Status.STOPPED;
    private int cooldown = 0;

    @Override
    public Behavior.Status m_22536_() {
        return status;
    }

    @Override
    public String m_22566_() {
        return "MaidUseBellowsBehavior";
    }

    @Override
    public boolean m_22554_(ServerLevel level, EntityMaid maid, long gameTime) {
        // Each call during cooldown uses up one unit and does nothing else. Cooldown is set only
        // after a successful action, so failures leave it at 0 and the next call retries at once.
        if (cooldown > 0) {
            cooldown--;
            status = Behavior.Status.STOPPED;
            return false;
        }

        ItemStack tool = maid.m_21120_(InteractionHand.MAIN_HAND);
        if (!(tool.m_41720_() instanceof BellowsItem)) {
            status = Behavior.Status.STOPPED;
            return false;
        }
        // Batch tools are rejected before any pointer or inventory work. The blocker throttles the
        // spoken line, not this return.
        if (MaidBatchCraftingBlocker.checkAndRefuse(maid, tool)) {
            status = Behavior.Status.STOPPED;
            return false;
        }
        BlockPos workPos = PointerDataHelper.getWork(maid, level);
        if (workPos == null) {
            status = Behavior.Status.STOPPED;
            return false;
        }

        // The maid inventory is needed even for the belt branch, because the media type comes from
        // it. With no media item the trigger stops silently.
        IItemHandler maidInv = getMaidInventory(maid);
        if (maidInv == null) {
            status = Behavior.Status.STOPPED;
            return false;
        }
        // The first slot with a recognised media item decides the type, and this behaviour never
        // extracts that item.
        FanProcessingType type = findMediaType(maidInv);
        if (type == null) {
            status = Behavior.Status.STOPPED;
            return false;
        }

        // Only the work point is range-checked here; INPUT and OUTPUT are checked inside
        // Handler.resolve.
        if (!MaidHelpers.Range.isWithinRange(maid, workPos)) {
            status = Behavior.Status.STOPPED;
            return false;
        }

        // Fetched once for both branches. A depot that also has transported-item handling is kept
        // out of branch A so it falls through to the depot cases.
        BlockEntity be = level.m_7702_(workPos);

        // Branch A: work point is a belt — apply the bellows directly.
        if (BlockEntityBehaviour.get(level, workPos, TransportedItemStackHandlerBehaviour.TYPE) != null
                && !(be instanceof DepotBlockEntity)) {
            MaidHelpers.Look.lookAtBlock(maid, workPos);
            if (!CreateHandMadeApi.applyBellows(level, workPos, type).isSuccess()) {
                status = Behavior.Status.STOPPED;
                return false;
            }
            MaidBubbleHelper.tryShowFirstUse(maid, ToolType.BELLOWS, tool);
            MaidBubbleHelper.tryShow(maid, ToolType.BELLOWS, tool);
            MaidFeedback.bellowsSound(level, workPos);
            MaidFeedback.windParticles(level, workPos, 6);
            // The tool is damaged only after the bellows application reports success.
            MaidFavorabilityHelper.damageToolWithLuck(tool, maid, 1);
            cooldown = MaidFavorabilityHelper.cooldownFor(MaidConfig.INSTANCE.maidBellowsCooldown, maid);
            status = Behavior.Status.RUNNING;
            return true;
        }

        // Branch B: work point is a depot.
        if (be instanceof DepotBlockEntity depot) {
            IItemHandler inputInv  = MaidHelpers.Handler.resolve(level, maid, PointerDataHelper.getInput(maid, level));
            IItemHandler outputInv = MaidHelpers.Handler.resolve(level, maid, PointerDataHelper.getOutput(maid, level));
            // Both inventories are required even though case 1 uses only INPUT and case 3 only
            // OUTPUT.
            boolean logistics = inputInv != null && outputInv != null;

            MaidHelpers.Look.lookAtBlock(maid, workPos);

            ItemStack held = depot.getHeldItem();

            // Case 1: depot empty — pull from INPUT and place.
            if (held.m_41619_()) {
                if (!logistics || !fillDepotOne(level, depot, inputInv, type)) {
                    status = Behavior.Status.STOPPED;
                    return false;
                }
                // Placing an item costs a cooldown but no tool damage, sound or bubble.
                cooldown = MaidFavorabilityHelper.cooldownFor(MaidConfig.INSTANCE.maidBellowsCooldown, maid);
                status = Behavior.Status.RUNNING;
                return true;
            }

            // Case 2: depot has a bellows-compatible item — process in place.
            if (CreateHandMadeApi.bellowsCanProcess(level, held, type)) {
                if (!CreateHandMadeApi.applyBellows(level, workPos, type).isSuccess()) {
                    status = Behavior.Status.STOPPED;
                    return false;
                }
                MaidBubbleHelper.tryShowFirstUse(maid, ToolType.BELLOWS, tool);
                MaidBubbleHelper.tryShow(maid, ToolType.BELLOWS, tool);
                MaidFeedback.bellowsSound(level, workPos);
                MaidFeedback.windParticles(level, workPos, 6);
                MaidFavorabilityHelper.damageToolWithLuck(tool, maid, 1);
                cooldown = MaidFavorabilityHelper.cooldownFor(MaidConfig.INSTANCE.maidBellowsCooldown, maid);
                status = Behavior.Status.RUNNING;
                return true;
            }

            // Case 3: held item isn't bellows-processable — move to OUTPUT.
            if (!logistics || !moveToOutput(depot, outputInv)) {
                // Reached when logistics are missing or OUTPUT cannot take everything; in the
                // partial case the depot already holds the remainder.
                status = Behavior.Status.STOPPED;
                return false;
            }
            cooldown = MaidFavorabilityHelper.cooldownFor(MaidConfig.INSTANCE.maidBellowsCooldown, maid);
            status = Behavior.Status.RUNNING;
            return true;
        }

        // The work block is neither a transported-item handler nor a depot.
        status = Behavior.Status.STOPPED;
        return false;
    }

    // ── Case 1: pull one item from INPUT and place it on the depot ───────────

    private static boolean fillDepotOne(ServerLevel level, DepotBlockEntity depot,
                                        IItemHandler inputInv, FanProcessingType type) {
        // Slots are tried in order. The simulated extract lets an item be checked before anything
        // leaves INPUT.
        for (int i = 0; i < inputInv.getSlots(); i++) {
            ItemStack slot = inputInv.getStackInSlot(i);
            if (slot.m_41619_()) {
                continue;
            }
            ItemStack simulated = inputInv.extractItem(i, 1, true);
            if (simulated.m_41619_()) {
                continue;
            }
            if (!BellowsItem.canProcess(level, simulated, type)) {
                continue;
            }
            // The real extract can still come back empty, in which case the next slot is tried.
            ItemStack actual = inputInv.extractItem(i, 1, false);
            if (actual.m_41619_()) {
                continue;
            }
            // Exactly one item is placed per call, so the depot never receives a full stack here.
            depot.setHeldItem(actual);
            depot.notifyUpdate();
            depot.sendData();
            return true;
        }
        return false;
    }

    // ── Case 3: move the held item to OUTPUT ─────────────────────────────────

    private static boolean moveToOutput(DepotBlockEntity depot, IItemHandler outputInv) {
        ItemStack held = depot.getHeldItem();
        if (held.m_41619_()) {
            return false;
        }
        ItemStack remaining = held.m_41777_();
        for (int i = 0; i < outputInv.getSlots(); i++) {
            // Each slot takes what it can, and the remainder carries on to the next slot.
            remaining = outputInv.insertItem(i, remaining, false);
            if (remaining.m_41619_()) {
                break;
            }
        }
        // Only the full-success path below also calls sendData.
        if (!remaining.m_41619_()) {
            // Partial-insert: leave the unfit remainder on the depot rather
            // than dropping it. The maid retries on a later trigger.
            depot.setHeldItem(remaining);
            depot.notifyUpdate();
            return false;
        }
        depot.setHeldItem(ItemStack.f_41583_);
        depot.notifyUpdate();
        depot.sendData();
        return true;
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    @Nullable
    private static FanProcessingType findMediaType(IItemHandler inv) {
        // Null-tolerant, so it returns no type rather than throwing.
        if (inv == null) {
            return null;
        }
        for (int i = 0; i < inv.getSlots(); i++) {
            ItemStack slot = inv.getStackInSlot(i);
            if (slot.m_41619_()) {
                continue;
            }
            FanProcessingType type = BellowsMediaRegistry.resolve(slot);
            if (type != null) {
                return type;
            }
        }
        return null;
    }

    /** Tries the known inventory accessor names reflectively; the first returning an IItemHandler wins. */
    @Nullable
    private static IItemHandler getMaidInventory(EntityMaid maid) {
        String[] methodNames = {"getMaidInv", "getMaidInventory", "getInventory"};
        for (String name : methodNames) {
            try {
                Object result = maid.getClass().getMethod(name).invoke(maid);
                if (result instanceof IItemHandler handler) {
                    return handler;
                }
            } catch (NoSuchMethodException ignored) {
            } catch (ReflectiveOperationException e) {
                MaidDebug.log("maid inventory accessor '{}' failed", name, e);
            }
        }
        return null;
    }

    @Override
    public void m_22558_(ServerLevel level, EntityMaid maid, long gameTime) {
        // Stopping and finishing share the same reset; the cooldown is untouched.
        this.m_22562_(level, maid, gameTime);
    }

    @Override
    public void m_22562_(ServerLevel level, EntityMaid maid, long gameTime) {
        this.status = Behavior.Status.STOPPED;
    }
}
