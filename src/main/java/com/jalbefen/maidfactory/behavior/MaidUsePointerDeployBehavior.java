/*
 * Lets a maid holding a PointerItem apply pointer recipes at a work block, using one item from an
 * input inventory as the applied ingredient. m_22554_ does the whole step in one call: it checks
 * the cooldown, the tool, the batch blocker, the three stored positions, range and the input
 * inventory, then picks one of two paths. For a belt-like block it converts items in place through
 * deployOnBelt. For a depot it processes the depot's held item, sends the results to an output
 * inventory, or moves a finished item there. The status and cooldown fields carry state between
 * calls, and each success restarts the cooldown.
 */
package com.jalbefen.maidfactory.behavior;

import com.qualevio.createhandmade.api.CreateHandMadeApi;
import com.qualevio.createhandmade.api.ToolUseEvents;
import com.qualevio.createhandmade.item.PointerItem;
import com.qualevio.createhandmade.recipe.ToolType;
import com.qualevio.createhandmade.recipe.type.HandMadeRecipes;
import com.qualevio.createhandmade.util.ItemStacks;
import com.jalbefen.maidfactory.MaidBubbleHelper;
import com.jalbefen.maidfactory.MaidConfig;
import com.jalbefen.maidfactory.MaidFavorabilityHelper;
import com.jalbefen.maidfactory.PointerDataHelper;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe;
import com.simibubi.create.content.logistics.depot.DepotBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.recipe.RecipeApplier;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

public class MaidUsePointerDeployBehavior implements BehaviorControl<EntityMaid> {

    /**
     * Reported by m_22536_. Every return path of m_22554_ sets it: RUNNING only on success,
     * otherwise STOPPED. m_22562_ also resets it.
     */
    private Behavior.Status status = Behavior.Status.STOPPED;
    /**
     * Counts m_22554_ calls still to skip after a success. For example, 3 makes the next three
     * calls return false and the fourth do work. Stopping the behavior leaves it unchanged.
     */
    private int cooldown = 0;

    @Override
    public Behavior.Status m_22536_() {
        return status;
    }

    @Override
    public String m_22566_() {
        return "MaidUsePointerDeployBehavior";
    }

    /**
     * Returns true only when something was actually deployed or moved this call. Every false
     * result leaves the world unchanged, apart from input items that are taken out and put back.
     */
    @Override
    public boolean m_22554_(ServerLevel level, EntityMaid maid, long gameTime) {
        // This check comes before the tool check, so cooldown keeps running down even while the
        // maid holds something else.
        if (cooldown > 0) {
            cooldown--;
            status = Behavior.Status.STOPPED;
            return false;
        }

        ItemStack tool = maid.m_21120_(InteractionHand.MAIN_HAND);
        if (!(tool.m_41720_() instanceof PointerItem)) {
            status = Behavior.Status.STOPPED;
            return false;
        }

        if (MaidBatchCraftingBlocker.checkAndRefuse(maid, tool)) {
            status = Behavior.Status.STOPPED;
            return false;
        }

        var workPos = PointerDataHelper.getWork(maid, level);
        var inputPos = PointerDataHelper.getInput(maid, level);
        var outputPos = PointerDataHelper.getOutput(maid, level);

        // All three positions are required even though the belt path never uses the output
        // position.
        if (workPos == null || inputPos == null || outputPos == null) {
            status = Behavior.Status.STOPPED;
            return false;
        }

        if (!MaidHelpers.Range.allWithinRange(maid, workPos, inputPos, outputPos)) {
            status = Behavior.Status.STOPPED;
            return false;
        }

        // Both paths draw ingredients from this inventory. It is null when no block entity or no
        // item capability exists at the position.
        IItemHandler inputInv = getItemHandler(level, inputPos);
        if (inputInv == null) {
            status = Behavior.Status.STOPPED;
            return false;
        }

        BlockEntity be = level.m_7702_(workPos);

        // ---- Bestan ----
        if (be instanceof DepotBlockEntity == false
                && BlockEntityBehaviour.get(level, workPos, TransportedItemStackHandlerBehaviour.TYPE) != null) {

            MaidHelpers.Look.lookAtBlock(maid, workPos);

            // The particles are sampled after the conversion, so they may show a recipe result
            // rather than the original item.
            if (deployOnBelt(level, workPos, inputInv, tool, maid)) {
                MaidFeedback.deploySound(level, workPos);
                MaidFeedback.itemParticles(level, workPos,
                        findFirstBeltItem(level, workPos), 6);
                cooldown = MaidFavorabilityHelper.cooldownFor(MaidConfig.INSTANCE.maidPointerDeployCooldown, maid);
                status = Behavior.Status.RUNNING;
                return true;
            }

            status = Behavior.Status.STOPPED;
            return false;
        }

        // ---- Depot ----
        if (be instanceof DepotBlockEntity depot) {
            // The output inventory is looked up only in this branch, because only depots push
            // results out.
            IItemHandler outputInv = getItemHandler(level, outputPos);
            if (outputInv == null) {
                status = Behavior.Status.STOPPED;
                return false;
            }

            ItemStack held = depot.getHeldItem();
            // An empty depot has nothing to process or move out, so the maid does nothing.
            if (held.m_41619_()) {
                status = Behavior.Status.STOPPED;
                return false;
            }

            MaidHelpers.Look.lookAtBlock(maid, workPos);

            // Returns a slot only if its item forms a pointer application recipe with the depot's
            // item, so the one-item extract below is not wasted on unusable stacks.
            int inputSlot = findDeployableInputSlot(level, inputInv, held);
            if (inputSlot >= 0) {
                ItemStack extracted = inputInv.extractItem(inputSlot, 1, false);
                if (!extracted.m_41619_()) {
                    // The recipe is looked up again with the extracted item, and that recipe
                    // decides both the results and whether the ingredient is kept.
                    Recipe<?> recipe = CreateHandMadeApi.findPointerRecipe(level, held, extracted);
                    // applyDeploy works on a one-count copy of held, so the depot still shows its
                    // full stack until the results are safely stored.
                    List<ItemStack> results = applyDeploy(level, held, recipe);

                    if (!results.isEmpty()) {
                        boolean allInserted = true;
                        List<ItemStack> inserted = new ArrayList<>();
                        for (ItemStack result : results) {
                            ItemStack remaining = insertAll(outputInv, result);
                            // Records how much of each result actually went in. For example, with
                            // a result of 3 and a remainder of 1, it records 2, so the rollback
                            // removes exactly what this deploy added.
                            inserted.add(result.m_255036_(result.m_41613_() - remaining.m_41613_()));
                            if (!remaining.m_41619_()) {
                                // A result did not fit in the output, so what this deploy put
                                // there is taken back out, the extracted input is put back and no
                                // depot item is consumed.
                                for (ItemStack back : inserted) extractAll(outputInv, back);
                                inputInv.insertItem(inputSlot, extracted, false);
                                allInserted = false;
                                break;
                            }
                        }
                        if (allInserted) {
                            // Exactly one depot item is used per deploy. A stack of 4 leaves 3,
                            // and a stack of 1 leaves the depot empty.
                            ItemStack remainingHeld = held.m_41777_();
                            remainingHeld.m_41774_(1);
                            if (remainingHeld.m_41619_()) {
                                depot.setHeldItem(ItemStack.f_41583_);
                            } else {
                                depot.setHeldItem(remainingHeld);
                            }
                            depot.notifyUpdate();
                            depot.sendData();

                            // Animatsiya va feedbacklar
                            ToolUseEvents.post(ToolType.POINTER, level, workPos,
                                    tool, held.m_255036_(1));
                            // The ingredient is settled only after every result is stored, so a
                            // failed insert never eats it.
                            returnOrConsumeInput(maid, inputInv, inputSlot, extracted, recipe);
                            MaidFavorabilityHelper.damageToolWithLuck(tool, maid, 1);
                            MaidFeedback.deploySound(level, workPos);
                            MaidFeedback.itemParticles(level, workPos, held, 6);
                            MaidBubbleHelper.tryShowFirstUse(maid, ToolType.POINTER, tool);
                            MaidBubbleHelper.tryShow(maid, ToolType.POINTER, tool);
                            cooldown = MaidFavorabilityHelper.cooldownFor(MaidConfig.INSTANCE.maidPointerDeployCooldown, maid);
                            status = Behavior.Status.RUNNING;
                            return true;
                        }
                    } else {
                        // No usable result, so the ingredient goes back to its slot and the code
                        // falls through to try emptying the depot.
                        inputInv.insertItem(inputSlot, extracted, false);
                    }
                }
            }

            // Reached when no deploy happened, this is how processed items leave the depot. It
            // counts as success only if the whole stack fit into the output.
            if (moveToOutput(depot, outputInv)) {
                cooldown = MaidFavorabilityHelper.cooldownFor(MaidConfig.INSTANCE.maidPointerDeployCooldown, maid);
                status = Behavior.Status.RUNNING;
                return true;
            }

            status = Behavior.Status.STOPPED;
            return false;
        }

        // ---- Uncompatible block turi ----
        status = Behavior.Status.STOPPED;
        return false;
    }

    // =============================================================
    // BESTAN DEPLOY
    // =============================================================
    private static boolean deployOnBelt(ServerLevel level, BlockPos pos,
                                        IItemHandler inputInv, ItemStack tool, EntityMaid maid) {
        // Runs one pointer deploy on at most one transported item. The item is converted in place
        // on the belt rather than sent to an output inventory.
        TransportedItemStackHandlerBehaviour handler = BlockEntityBehaviour.get(level, pos,
                TransportedItemStackHandlerBehaviour.TYPE);
        if (handler == null) return false;

        // One-element arrays let the lambda record its outcome for the code after the callback.
        boolean[] success = {false};
        ItemStack[] appliedTarget = {ItemStack.f_41583_};

        handler.handleProcessingOnAllItems(item -> {
            // Once one item has been processed, every later item in the same pass is left alone.
            if (success[0]) return TransportedItemStackHandlerBehaviour.TransportedResult.doNothing();

            ItemStack stack = item.stack;
            if (stack.m_41619_()) return TransportedItemStackHandlerBehaviour.TransportedResult.doNothing();

            int inputSlot = findDeployableInputSlot(level, inputInv, stack);
            if (inputSlot < 0) return TransportedItemStackHandlerBehaviour.TransportedResult.doNothing();

            ItemStack extracted = inputInv.extractItem(inputSlot, 1, false);
            if (extracted.m_41619_()) return TransportedItemStackHandlerBehaviour.TransportedResult.doNothing();

            Recipe<?> recipe = CreateHandMadeApi.findPointerRecipe(level, stack, extracted);
            List<ItemStack> results = applyDeploy(level, stack, recipe);

            // A matched slot can still yield no results, for example when applyDeploy rejects the
            // recipe. In that case the ingredient is returned and the next belt item is tried.
            if (results.isEmpty()) {
                inputInv.insertItem(inputSlot, extracted, false);
                return TransportedItemStackHandlerBehaviour.TransportedResult.doNothing();
            }

            success[0] = true;
            // Copied before the conversion replaces the stack, so the tool-use event reports the
            // item that was worked on.
            appliedTarget[0] = stack.m_41777_();
            returnOrConsumeInput(maid, inputInv, inputSlot, extracted, recipe);

            List<TransportedItemStack> outputs = new ArrayList<>();
            for (ItemStack result : results) {
                if (result.m_41619_()) continue;
                TransportedItemStack copy = item.copy();
                copy.stack = result;
                outputs.add(copy);
            }

            // Only one item of the stack is consumed. A stack of 3 with one result becomes that
            // result plus a held stack of 2.
            ItemStack left = stack.m_41777_();
            left.m_41774_(1);

            if (outputs.isEmpty()) {
                if (left.m_41619_()) {
                    return TransportedItemStackHandlerBehaviour.TransportedResult.removeItem();
                }
                TransportedItemStack leftStack = item.copy();
                leftStack.stack = left;
                return TransportedItemStackHandlerBehaviour.TransportedResult.convertTo(leftStack);
            }

            if (left.m_41619_()) {
                return TransportedItemStackHandlerBehaviour.TransportedResult.convertTo(outputs);
            }
            TransportedItemStack leftStack = item.copy();
            leftStack.stack = left;
            return TransportedItemStackHandlerBehaviour.TransportedResult.convertToAndLeaveHeld(outputs, leftStack);
        });

        // The event and the tool damage happen once per call, after the pass, and only if an item
        // was converted.
        if (success[0]) {
            ToolUseEvents.post(ToolType.POINTER, level, pos, tool, appliedTarget[0].m_255036_(1));
            MaidFavorabilityHelper.damageToolWithLuck(tool, maid, 1);
        }
        return success[0];
    }

    /**
     * Scans the belt without changing it and returns a copy of the first non-empty stack, or the
     * empty constant when there is no handler or no item.
     */
    private static ItemStack findFirstBeltItem(ServerLevel level, BlockPos pos) {
        TransportedItemStackHandlerBehaviour handler = BlockEntityBehaviour.get(level, pos,
                TransportedItemStackHandlerBehaviour.TYPE);
        if (handler == null) return ItemStack.f_41583_;
        ItemStack[] result = {ItemStack.f_41583_};
        handler.handleProcessingOnAllItems(item -> {
            if (result[0].m_41619_() && !item.stack.m_41619_()) {
                result[0] = item.stack.m_41777_();
            }
            return TransportedItemStackHandlerBehaviour.TransportedResult.doNothing();
        });
        return result[0];
    }

    // =============================================================
    // DEPLOY QO'LLASH YORDAMCHI METODLARI
    // =============================================================

    private static List<ItemStack> applyDeploy(ServerLevel level, ItemStack target, @Nullable Recipe<?> recipe) {
        // Returns an empty list, never null, when there is no recipe or the recipe is not a
        // pointer application. Callers rely on isEmpty to decide whether to undo.
        if (recipe == null) return List.of();
        if (!CreateHandMadeApi.isPointerApplicationRecipe(recipe)) return List.of();

        List<ItemStack> results = RecipeApplier.applyRecipeOn(
                level, target.m_255036_(1), recipe, true);

        if (results == null || results.isEmpty()) return List.of();

        // Empty stacks are dropped, so a non-empty result list always holds something to store.
        List<ItemStack> nonEmpty = new ArrayList<>();
        for (ItemStack r : results) {
            if (!r.m_41619_()) nonEmpty.add(r);
        }
        return nonEmpty;
    }

    private static void returnOrConsumeInput(EntityMaid maid, IItemHandler inputInv, int slot,
                                             ItemStack extracted, Recipe<?> recipe) {
        // Only these two recipe types can ask to keep the ingredient. Any other recipe consumes
        // it.
        boolean keep = false;
        if (recipe instanceof ItemApplicationRecipe iar) {
            keep = iar.shouldKeepHeldItem();
        } else if (recipe instanceof HandMadeRecipes.Application har) {
            keep = har.shouldKeepHeldItem();
        }

        // A kept ingredient goes back unchanged into its original slot.
        if (keep) {
            inputInv.insertItem(slot, extracted, false);
        } else {
            // Otherwise the ingredient is returned, after damageToolWithLuck, only when m_41776_
            // is positive. If it is not, the ingredient is not returned and so is consumed.
            if (extracted.m_41776_() > 0) {
                MaidFavorabilityHelper.damageToolWithLuck(extracted, maid, 1);
                inputInv.insertItem(slot, extracted, false);
            }
        }
    }

    private static int findDeployableInputSlot(ServerLevel level, IItemHandler handler, ItemStack target) {
        // Slots whose stacks share an ItemStacks.Key are tested only once, so duplicate stacks do
        // not repeat the recipe lookup.
        Set<ItemStacks.Key> tried = new HashSet<>();
        for (int i = 0; i < handler.getSlots(); i++) {
            ItemStack slot = handler.getStackInSlot(i);
            if (slot.m_41619_() || !tried.add(ItemStacks.Key.of(slot))) continue;
            Recipe<?> recipe = CreateHandMadeApi.findPointerRecipe(level, target, slot.m_255036_(1));
            // Returns the first matching slot in slot order, or -1 when none matches or the
            // handler has no slots.
            if (CreateHandMadeApi.isPointerApplicationRecipe(recipe)) return i;
        }
        return -1;
    }

    private static boolean moveToOutput(DepotBlockEntity depot, IItemHandler outputInv) {
        ItemStack held = depot.getHeldItem();
        if (held.m_41619_()) return false;
        ItemStack remaining = insertAll(outputInv, held);
        // On a partial insert the depot keeps only the remainder, and the call reports failure.
        // Only a full move triggers a cooldown.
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

    /**
     * Fills slots in index order on a copy of the stack, and stops as soon as nothing is left. It
     * returns what did not fit, which is the whole copy when the inventory has no slots.
     */
    private static ItemStack insertAll(IItemHandler inv, ItemStack stack) {
        ItemStack remaining = stack.m_41777_();
        for (int i = 0; i < inv.getSlots() && !remaining.m_41619_(); i++) {
            remaining = inv.insertItem(i, remaining, false);
        }
        return remaining;
    }

    /** Takes the stack's count of its item back out of the inventory, slot by slot. */
    private static void extractAll(IItemHandler inv, ItemStack stack) {
        // Takes items only from slots that match the given stack under m_150942_, and stops once
        // the recorded count has been removed.
        int left = stack.m_41613_();
        for (int i = 0; i < inv.getSlots() && left > 0; i++) {
            if (ItemStack.m_150942_(inv.getStackInSlot(i), stack)) {
                left -= inv.extractItem(i, left, false).m_41613_();
            }
        }
    }

    @Nullable
    private static IItemHandler getItemHandler(ServerLevel level, BlockPos pos) {
        BlockEntity be = level.m_7702_(pos);
        if (be == null) return null;
        // Queries the capability with a null side, so it gets whatever handler the block entity
        // offers without a face.
        return be.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
    }

    /**
     * Delegates to m_22562_, so both only reset the status. The cooldown carries over into the
     * next start.
     */
    @Override
    public void m_22558_(ServerLevel level, EntityMaid maid, long gameTime) {
        m_22562_(level, maid, gameTime);
    }

    @Override
    public void m_22562_(ServerLevel level, EntityMaid maid, long gameTime) {
        status = Behavior.Status.STOPPED;
    }
}
