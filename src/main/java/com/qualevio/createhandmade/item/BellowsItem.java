package com.qualevio.createhandmade.item;

import com.qualevio.createhandmade.api.HandMadeResult;
import com.qualevio.createhandmade.api.ToolUseEvents;
import com.qualevio.createhandmade.bellows.BellowsMediaRegistry;
import com.qualevio.createhandmade.config.SyncedServerConfig;
import com.qualevio.createhandmade.enchantment.BatchCrafting;
import com.qualevio.createhandmade.recipe.HandMadeRecipePool;
import com.qualevio.createhandmade.recipe.ToolType;
import com.qualevio.createhandmade.recipe.type.HandMadeRecipes;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour.TransportedResult;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.fan.processing.FanProcessingType;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.RecipeWrapper;

import org.jetbrains.annotations.Nullable;

/**
 * Hand bellows: held with a media item in the other hand, it charges and then blows the media's
 * fan processing type over the depot, belt or basin aimed at. The {@code bellows_recipe} recipes
 * for that type come first, then the type's own processing.
 */
public class BellowsItem extends Item {

	public BellowsItem(Properties properties) {
		super(properties);
	}

	@Override
	public int getEnchantmentValue(ItemStack stack) {
		return 15;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// Only media that resolves to a fan type starts a charge.
		if (BellowsMediaRegistry.resolve(player.m_21120_(otherHand(hand))) == null) {
			return InteractionResultHolder.m_19100_(stack);
		}
		player.m_6672_(hand);
		return InteractionResultHolder.m_19096_(stack);
	}

	@Override
	public int m_8105_(ItemStack stack) {
		return SyncedServerConfig.bellowsCharge();
	}

	/** Charged: blows the media's type over the block aimed at. */
	@Override
	public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
		if (level.f_46443_ || !(entity instanceof Player player)) return stack;
		InteractionHand hand = entity.m_7655_();
		// Resolved again, as the other hand may have changed while charging.
		FanProcessingType type = BellowsMediaRegistry.resolve(player.m_21120_(otherHand(hand)));
		BlockHitResult hit = m_41435_(level, player, ClipContext.Fluid.NONE);
		if (type == null || hit.m_6662_() != HitResult.Type.BLOCK) return stack;
		BlockPos pos = hit.m_82425_();
		if (!applyToTarget(level, pos, type, BatchCrafting.getBatchSize(stack), false).isSuccess()) return stack;

		ToolUseEvents.post(ToolType.BELLOWS, level, pos, stack, null);
		EquipmentSlot slot = hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
		// One durability point per blow, whatever the batch size.
		stack.m_41622_(1, entity, e -> e.m_21166_(slot));
		return stack;
	}

	private static InteractionHand otherHand(InteractionHand hand) {
		return hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
	}

	/** Whether the fan type turns this item into something: a bellows recipe for the type, or the type itself. */
	public static boolean canProcess(Level level, ItemStack stack, FanProcessingType type) {
		return findRecipe(level, stack, type) != null || type.canProcess(stack, level);
	}

	/** One blow over the target at {@code pos}, one item of it (see the batch overload below). */
	public static HandMadeResult applyToTarget(Level level, BlockPos pos, FanProcessingType type, boolean simulate) {
		return applyToTarget(level, pos, type, 1, simulate);
	}

	/**
	 * Processes up to {@code batchSize} items at {@code pos}: those on a depot or belt are replaced
	 * by their results, those in a basin's input slots give their results to its output slots. The
	 * code is the best reached over the items: SUCCESS, then NO_SPACE (basin), NO_RECIPE, NO_INPUT.
	 * {@code simulate} leaves the target as it is.
	 */
	private static HandMadeResult applyToTarget(Level level, BlockPos pos, FanProcessingType type, int batchSize,
			boolean simulate) {
		if (level.f_46443_) return HandMadeResult.CLIENT_SIDE;
		if (level.m_7702_(pos) instanceof BasinBlockEntity basin) return applyToBasin(level, basin, type, batchSize, simulate);
		TransportedItemStackHandlerBehaviour handler =
				BlockEntityBehaviour.get(level, pos, TransportedItemStackHandlerBehaviour.TYPE);
		if (handler == null) return HandMadeResult.NO_HANDLER;

		HandMadeResult[] result = {HandMadeResult.NO_INPUT};
		int[] left = {batchSize};
		handler.handleProcessingOnAllItems(transported -> {
			ItemStack input = transported.stack;
			if (left[0] <= 0 || input.m_41619_()) return TransportedResult.doNothing();
			// The batch is clamped to the stack; a batch of 4 on a stack of 3 processes 3.
			int take = BatchCrafting.clampToAvailable(left[0], input.m_41613_());
			List<ItemStack> processed = process(level, input.m_255036_(take), type);
			if (processed == null) {
				if (result[0] == HandMadeResult.NO_INPUT) result[0] = HandMadeResult.NO_RECIPE;
				return TransportedResult.doNothing();
			}
			result[0] = HandMadeResult.SUCCESS;
			left[0] -= take;
			if (simulate) return TransportedResult.doNothing();
			List<TransportedItemStack> outputs = new ArrayList<>();
			for (ItemStack out : processed) {
				TransportedItemStack output = transported.copy();
				output.stack = out;
				outputs.add(output);
			}
			if (take == input.m_41613_()) return TransportedResult.convertTo(outputs);
			TransportedItemStack rest = transported.copy();
			rest.stack = input.m_255036_(input.m_41613_() - take);
			return TransportedResult.convertToAndLeaveHeld(outputs, rest);
		});
		return result[0];
	}

	private static HandMadeResult applyToBasin(Level level, BasinBlockEntity basin, FanProcessingType type,
			int batchSize, boolean simulate) {
		HandMadeResult result = HandMadeResult.NO_INPUT;
		int left = batchSize;
		for (int slot = 0; slot < basin.inputInventory.getSlots() && left > 0; slot++) {
			ItemStack input = basin.inputInventory.getStackInSlot(slot);
			if (input.m_41619_()) continue;
			int take = BatchCrafting.clampToAvailable(left, input.m_41613_());
			List<ItemStack> processed = process(level, input.m_255036_(take), type);
			if (processed == null) {
				if (result == HandMadeResult.NO_INPUT) result = HandMadeResult.NO_RECIPE;
				continue;
			}
			// Results the output slots cannot take leave the input where it is.
			if (!basin.acceptOutputs(processed, List.of(), true)) {
				if (result != HandMadeResult.SUCCESS) result = HandMadeResult.NO_SPACE;
				continue;
			}
			result = HandMadeResult.SUCCESS;
			left -= take;
			if (simulate) continue;
			basin.acceptOutputs(processed, List.of(), false);
			basin.inputInventory.extractItem(slot, take, false);
			basin.notifyChangeOfContents();
		}
		return result;
	}

	/**
	 * What {@code input} (every item of it) turns into under the fan type: a bellows recipe rolls its
	 * results once per item, otherwise the type processes the stack. Null when neither applies.
	 */
	@Nullable
	private static List<ItemStack> process(Level level, ItemStack input, FanProcessingType type) {
		HandMadeRecipes.Bellows recipe = findRecipe(level, input, type);
		if (recipe == null) return type.process(input, level);
		List<ItemStack> out = new ArrayList<>();
		for (int i = 0; i < input.m_41613_(); i++) {
			for (ItemStack rolled : recipe.rollResults()) {
				if (!rolled.m_41619_()) out.add(rolled);
			}
		}
		return out;
	}

	/** The first available {@code bellows_recipe} of this fan type that takes one item of {@code input}. */
	@Nullable
	private static HandMadeRecipes.Bellows findRecipe(Level level, ItemStack input, FanProcessingType type) {
		ResourceLocation typeId = BellowsMediaRegistry.getTypeId(type);
		if (typeId == null || input.m_41619_()) return null;
		// Only one item is wrapped, so recipe matching does not depend on the stack count.
		ItemStackHandler handler = new ItemStackHandler(1);
		handler.setStackInSlot(0, input.m_255036_(1));
		RecipeWrapper wrapper = new RecipeWrapper(handler);
		for (Recipe<?> r : HandMadeRecipePool.getBaseRecipes(ToolType.BELLOWS, level)) {
			if (r instanceof HandMadeRecipes.Bellows bellows && typeId.equals(bellows.getFanType())
					&& HandMadeRecipePool.isAvailable(ToolType.BELLOWS, level, r) && bellows.matches(wrapper, level)) {
				return bellows;
			}
		}
		return null;
	}
}
