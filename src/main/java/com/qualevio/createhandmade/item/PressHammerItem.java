package com.qualevio.createhandmade.item;

import com.qualevio.createhandmade.api.HandMadeResult;
import com.qualevio.createhandmade.api.ToolDamage;
import com.qualevio.createhandmade.api.ToolUseEvents;
import com.qualevio.createhandmade.config.SyncedServerConfig;
import com.qualevio.createhandmade.enchantment.BatchCrafting;
import com.qualevio.createhandmade.recipe.HandMadeAssembly;
import com.qualevio.createhandmade.recipe.HandMadeRecipePool;
import com.qualevio.createhandmade.recipe.HandMadeSequencedAssemblyRecipe;
import com.qualevio.createhandmade.recipe.ToolType;
import com.qualevio.createhandmade.recipe.type.HandMadeRecipes;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour.TransportedResult;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.crafter.MechanicalCraftingRecipe;
import com.simibubi.create.content.kinetics.press.MechanicalPressBlockEntity;
import com.simibubi.create.content.logistics.filter.FilterItemStack;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import com.simibubi.create.content.processing.basin.BasinRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.infrastructure.config.AllConfigs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.RecipeWrapper;

import org.jetbrains.annotations.Nullable;

/**
 * Press hammer: used on a depot, belt or basin, it charges while held and strikes when
 * released inside the charge window, pressing as Create's mechanical press would. Depot and
 * belt items use the depot pool (hand pressing, Create pressing); a basin uses the basin
 * pool (basin tool recipes, Create compacting), then shaped squares when Create allows them.
 */
public class PressHammerItem extends Item {

	/** The block being struck, kept on the hammer while it charges. */
	public static final String NBT_TARGET = "HandMadePressTarget";

	public PressHammerItem(Properties properties) {
		super(properties);
	}

	@Override
	public int getEnchantmentValue(ItemStack stack) {
		return 15;
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Level level = context.m_43725_();
		BlockPos pos = context.m_8083_();
		Player player = context.m_43723_();
		// Only a basin or a block holding transported items takes a strike.
		if (player == null || (!(level.m_7702_(pos) instanceof BasinBlockEntity)
				&& BlockEntityBehaviour.get(level, pos, TransportedItemStackHandlerBehaviour.TYPE) == null)) {
			return InteractionResult.PASS;
		}
		context.m_43722_().m_41784_().m_128365_(NBT_TARGET, NbtUtils.m_129224_(pos));
		player.m_6672_(context.m_43724_());
		return InteractionResult.CONSUME;
	}

	@Override
	public int m_8105_(ItemStack stack) {
		// Charging, then the window in which a release strikes. For example, charge 15 and window
		// 20 give 35 ticks.
		return SyncedServerConfig.pressHammerCharge() + SyncedServerConfig.pressHammerChargeWindow();
	}

	/** Held past the window: the charge is spent and nothing is pressed. */
	@Override
	public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
		stack.m_41749_(NBT_TARGET);
		return stack;
	}

	/** Released: a charged hammer strikes its target; an early release does nothing. */
	@Override
	public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
		CompoundTag tag = stack.m_41783_();
		if (tag == null || !tag.m_128441_(NBT_TARGET)) return;
		BlockPos pos = NbtUtils.m_129239_(tag.m_128469_(NBT_TARGET));
		stack.m_41749_(NBT_TARGET);
		// Ticks held equal the full duration minus the ticks left.
		if (level.f_46443_ || m_8105_(stack) - timeLeft < SyncedServerConfig.pressHammerCharge()) return;

		boolean basin = level.m_7702_(pos) instanceof BasinBlockEntity;
		HandMadeResult result = basin ? tryPressBasin(level, pos, null, false)
				: tryPressTransported(level, pos, null, BatchCrafting.getBatchSize(stack), false);
		if (!result.isSuccess()) return;
		ToolUseEvents.post(basin ? ToolType.PRESS_HAMMER_BASIN : ToolType.PRESS_HAMMER_DEPOT, level, pos, stack, null);
		ToolDamage.breakTool(stack, entity);
	}

	/**
	 * The recipe that presses a single item on a depot or belt, or {@code null}: a pending
	 * sequenced-assembly step for the hammer first, then the first available recipe of the
	 * depot pool.
	 */
	@Nullable
	public static Recipe<?> findPressingRecipe(Level level, ItemStack input) {
		if (input.m_41619_()) return null;

		var handSequenced = HandMadeSequencedAssemblyRecipe.getStepRecipe(level, input,
				HandMadeRecipes.Pressing.class);
		if (handSequenced.isPresent() && handSequenced.get().getTool() == ToolType.PRESS_HAMMER_DEPOT) {
			return handSequenced.get();
		}
		var sequenced = SequencedAssemblyRecipe.getRecipe(level, input,
				HandMadeAssembly.toolRecipeType(), HandMadeRecipes.Pressing.class);
		if (sequenced.isPresent() && sequenced.get().getTool() == ToolType.PRESS_HAMMER_DEPOT) {
			return sequenced.get();
		}

		// Only one item is wrapped, so recipe matching does not depend on the stack count.
		ItemStackHandler handler = new ItemStackHandler(1);
		handler.setStackInSlot(0, input.m_255036_(1));
		RecipeWrapper wrapper = new RecipeWrapper(handler);
		for (Recipe<?> r : HandMadeRecipePool.getBaseRecipes(ToolType.PRESS_HAMMER_DEPOT, level)) {
			if (HandMadeRecipePool.isAvailable(ToolType.PRESS_HAMMER_DEPOT, level, r)
					&& ((Recipe) r).m_5818_(wrapper, level)) {
				return r;
			}
		}
		return null;
	}

	/**
	 * Presses up to {@code batchSize} items on the depot or belt at {@code pos}. Each item rolls
	 * its own results; those that pass the filter replace it, the rest are discarded. The code is
	 * the best reached over the items: SUCCESS, then FILTERED_OUT, NO_RECIPE, NO_INPUT.
	 * {@code simulate} leaves the items as they are.
	 */
	public static HandMadeResult tryPressTransported(Level level, BlockPos pos, @Nullable FilterItemStack filter,
			int batchSize, boolean simulate) {
		if (level.f_46443_) return HandMadeResult.CLIENT_SIDE;
		TransportedItemStackHandlerBehaviour handler =
				BlockEntityBehaviour.get(level, pos, TransportedItemStackHandlerBehaviour.TYPE);
		if (handler == null) return HandMadeResult.NO_HANDLER;

		HandMadeResult[] result = {HandMadeResult.NO_INPUT};
		int[] left = {batchSize};
		handler.handleProcessingOnAllItems(transported -> {
			ItemStack input = transported.stack;
			if (left[0] <= 0 || input.m_41619_()) return TransportedResult.doNothing();
			if (!(findPressingRecipe(level, input) instanceof ProcessingRecipe<?> pr)) {
				if (result[0] == HandMadeResult.NO_INPUT) result[0] = HandMadeResult.NO_RECIPE;
				return TransportedResult.doNothing();
			}
			// The batch is clamped to the stack; a batch of 4 on a stack of 3 presses 3.
			int take = BatchCrafting.clampToAvailable(left[0], input.m_41613_());
			List<TransportedItemStack> outputs = new ArrayList<>();
			for (int i = 0; i < take; i++) {
				for (ItemStack rolled : pr.rollResults()) {
					if (rolled.m_41619_() || (filter != null && !filter.test(level, rolled))) continue;
					TransportedItemStack output = transported.copy();
					output.stack = rolled;
					outputs.add(output);
				}
			}
			// The input stays when every rolled result is empty or filtered out.
			if (outputs.isEmpty()) {
				if (result[0] != HandMadeResult.SUCCESS) result[0] = HandMadeResult.FILTERED_OUT;
				return TransportedResult.doNothing();
			}
			result[0] = HandMadeResult.SUCCESS;
			left[0] -= take;
			if (simulate) return TransportedResult.doNothing();
			if (take == input.m_41613_()) return TransportedResult.convertTo(outputs);
			TransportedItemStack rest = transported.copy();
			rest.stack = input.m_255036_(input.m_41613_() - take);
			return TransportedResult.convertToAndLeaveHeld(outputs, rest);
		});
		return result[0];
	}

	/**
	 * Applies the first recipe that takes the contents of the basin at {@code pos}. A filter
	 * that rejects its result item gives FILTERED_OUT; outputs the basin cannot take give
	 * NO_SPACE. {@code simulate} leaves the basin as it is.
	 */
	public static HandMadeResult tryPressBasin(Level level, BlockPos pos, @Nullable FilterItemStack filter,
			boolean simulate) {
		if (level.f_46443_) return HandMadeResult.CLIENT_SIDE;
		if (!(level.m_7702_(pos) instanceof BasinBlockEntity basin)) return HandMadeResult.NO_HANDLER;
		if (basin.isEmpty()) return HandMadeResult.NO_INPUT;
		Recipe<?> recipe = findBasinRecipe(level, basin);
		if (recipe == null) return HandMadeResult.NO_RECIPE;
		ItemStack output = recipe.m_8043_(level.m_9598_());
		if (filter != null && !output.m_41619_() && !filter.test(level, output)) return HandMadeResult.FILTERED_OUT;
		if (simulate) return HandMadeResult.SUCCESS;
		if (!BasinRecipe.apply(basin, recipe)) return HandMadeResult.NO_SPACE;
		basin.notifyChangeOfContents();
		return HandMadeResult.SUCCESS;
	}

	/**
	 * The first available match of the basin pool, then of the crafting recipes the press
	 * compacts, filtered as PressEmi lists them, when Create's config allows shaped squares.
	 */
	@Nullable
	private static Recipe<?> findBasinRecipe(Level level, BasinBlockEntity basin) {
		for (Recipe<?> recipe : HandMadeRecipePool.getBaseRecipes(ToolType.PRESS_HAMMER_BASIN, level)) {
			if (HandMadeRecipePool.isAvailable(ToolType.PRESS_HAMMER_BASIN, level, recipe)
					&& BasinRecipe.match(basin, recipe)) {
				return recipe;
			}
		}
		if (!AllConfigs.server().recipes.allowShapedSquareInPress.get()) return null;
		for (Recipe<?> recipe : level.m_7465_().m_44013_(RecipeType.f_44107_)) {
			if (!(recipe instanceof CraftingRecipe crafting) || crafting instanceof MechanicalCraftingRecipe
					|| !MechanicalPressBlockEntity.canCompress(crafting)
					|| AllRecipeTypes.shouldIgnoreInAutomation(crafting)
					|| !HandMadeRecipePool.isAvailable(ToolType.PRESS_HAMMER_BASIN, level, crafting)) {
				continue;
			}
			BasinRecipe converted = BasinRecipe.convertShapeless(crafting);
			if (converted != null && !converted.getRollableResults().isEmpty()
					&& BasinRecipe.match(basin, converted)) {
				return converted;
			}
		}
		return null;
	}
}
