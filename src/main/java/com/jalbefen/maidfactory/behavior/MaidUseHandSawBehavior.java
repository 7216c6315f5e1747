package com.jalbefen.maidfactory.behavior;

import com.qualevio.createhandmade.api.CreateHandMadeApi;
import com.qualevio.createhandmade.item.HandSawItem;
import com.qualevio.createhandmade.recipe.ToolType;
import com.jalbefen.maidfactory.MaidBubbleHelper;
import com.jalbefen.maidfactory.MaidConfig;
import com.jalbefen.maidfactory.MaidFavorabilityHelper;
import com.jalbefen.maidfactory.PointerDataHelper;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.content.logistics.filter.FilterItemStack;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.behavior.Behavior.Status;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraftforge.items.IItemHandler;

/**
 * A maid behavior that cuts items using a Hand Saw.
 *
 * Takes one item with a cutting recipe from the input pointer and puts its results in the output
 * pointer; results that find no room there are dropped at her feet.
 */
public class MaidUseHandSawBehavior implements BehaviorControl<EntityMaid> {
    private Status status = Status.STOPPED;
    /**
     * Calls left to skip. It is armed only after a successful cut.
     */
    private int cooldown = 0;

    @Override
    public Status m_22536_() {
        return status;
    }

    @Override
    public String m_22566_() {
        return "MaidUseHandSawBehavior";
    }

    @Override
    public boolean m_22554_(ServerLevel level, EntityMaid maid, long gameTime) {
        if (cooldown > 0) {
            cooldown--;
            this.status = Status.STOPPED;
            return false;
        }

        ItemStack tool = maid.m_21120_(InteractionHand.MAIN_HAND);
        if (!(tool.m_41720_() instanceof HandSawItem)) {
            this.status = Status.STOPPED;
            return false;
        }

        if (MaidBatchCraftingBlocker.checkAndRefuse(maid, tool)) {
            this.status = Status.STOPPED;
            return false;
        }

        BlockPos inputPos = PointerDataHelper.getInput(maid, level);
        BlockPos outputPos = PointerDataHelper.getOutput(maid, level);
        // An unbound output passes the range check; every result is then dropped at her feet.
        if (inputPos == null || !MaidHelpers.Range.isWithinRange(maid, inputPos)
                || !MaidHelpers.Range.isWithinRange(maid, outputPos)) {
            this.status = Status.STOPPED;
            return false;
        }

        IItemHandler inputInv = MaidHelpers.Handler.resolve(level, maid, inputPos);
        IItemHandler outputInv = MaidHelpers.Handler.resolve(level, maid, outputPos);
        FilterItemStack filter = MaidHelpers.Filter.findFilterStack(maid);

        for (int i = 0; inputInv != null && i < inputInv.getSlots(); i++) {
            List<Recipe<?>> recipes = CreateHandMadeApi.handSawRecipes(level, inputInv.getStackInSlot(i));
            if (recipes.isEmpty()) continue;

            // Only the first item with a recipe is tried. Its results are rolled before it is
            // taken, so an item whose results all fail the filter stays in the input.
            List<ItemStack> accepted = new ArrayList<>();
            for (ItemStack result : ((ProcessingRecipe<?>) recipes.get(0)).rollResults()) {
                if (!result.m_41619_() && (filter == null || filter.test(level, result))) accepted.add(result);
            }
            if (accepted.isEmpty() || inputInv.extractItem(i, 1, false).m_41619_()) break;

            for (ItemStack result : accepted) {
                ItemStack remaining = result;
                for (int j = 0; outputInv != null && j < outputInv.getSlots() && !remaining.m_41619_(); j++) {
                    remaining = outputInv.insertItem(j, remaining, false);
                }
                if (!remaining.m_41619_()) maid.m_19983_(remaining);
            }

            CreateHandMadeApi.damageTool(tool, maid);
            MaidFeedback.cutSound(level, maid.m_20183_());
            MaidBubbleHelper.tryShowFirstUse(maid, ToolType.HAND_SAW, tool);
            MaidBubbleHelper.tryShow(maid, ToolType.HAND_SAW, tool);
            cooldown = MaidFavorabilityHelper.cooldownFor(MaidConfig.INSTANCE.maidHandSawCooldown, maid);
            this.status = Status.RUNNING;
            return true;
        }

        this.status = Status.STOPPED;
        return false;
    }

    @Override
    public void m_22558_(ServerLevel level, EntityMaid maid, long gameTime) {
        m_22562_(level, maid, gameTime);
    }

    @Override
    public void m_22562_(ServerLevel level, EntityMaid maid, long gameTime) {
        this.status = Status.STOPPED;
    }
}
