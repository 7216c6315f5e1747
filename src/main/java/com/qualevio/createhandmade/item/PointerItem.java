package com.qualevio.createhandmade.item;

import com.qualevio.createhandmade.api.ToolUseEvents;
import com.qualevio.createhandmade.enchantment.BatchCrafting;
import com.qualevio.createhandmade.recipe.HandMadeAssembly;
import com.qualevio.createhandmade.recipe.HandMadeRecipePool;
import com.qualevio.createhandmade.recipe.HandMadeSequencedAssemblyRecipe;
import com.qualevio.createhandmade.recipe.ToolType;
import com.qualevio.createhandmade.recipe.type.HandMadeRecipes;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour.TransportedResult;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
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
 * Pointer: applies the item held in the other hand to the item on the depot or belt aimed at, by
 * the {@code handmade:tool_recipe} application recipes with Create's item application as fallback.
 */
public class PointerItem extends Item {

	public PointerItem(Properties properties) {
		super(properties);
	}

	@Override
	public int getEnchantmentValue(ItemStack stack) {
		return 15;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack pointer = player.m_21120_(hand);
		InteractionHand otherHand = hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND
			: InteractionHand.MAIN_HAND;
		ItemStack held = player.m_21120_(otherHand);
		BlockHitResult hit = m_41435_(level, player, ClipContext.Fluid.NONE);
		if (held.m_41619_() || hit.m_6662_() != HitResult.Type.BLOCK) {
			return InteractionResultHolder.m_19098_(pointer);
		}
		// Only the server changes the target.
		if (level.f_46443_) {
			return InteractionResultHolder.m_19090_(pointer);
		}
		BlockPos pos = hit.m_82425_();
		TransportedItemStackHandlerBehaviour handler = BlockEntityBehaviour.get(level, pos,
				TransportedItemStackHandlerBehaviour.TYPE);
		if (handler == null) {
			return InteractionResultHolder.m_19100_(pointer);
		}

		int batchSize = BatchCrafting.getBatchSize(pointer);
		ItemStack[] applied = {ItemStack.f_41583_};
		handler.handleProcessingOnAllItems(item -> {
			// Only the first item with a recipe is applied to; the ones after it are left alone.
			if (!applied[0].m_41619_()) return TransportedResult.doNothing();
			if (!(findRecipe(level, item.stack, held) instanceof ItemApplicationRecipe recipe)) {
				return TransportedResult.doNothing();
			}
			boolean keep = recipe.shouldKeepHeldItem();
			// A held item with durability is worn by one point per target item instead of used up.
			boolean wear = !keep && held.m_41776_() > 0;
			// Each target item uses up one held item, unless the recipe keeps it or it wears.
			int count = BatchCrafting.clampToAvailable(batchSize,
					keep || wear ? item.stack.m_41613_() : Math.min(item.stack.m_41613_(), held.m_41613_()));
			List<TransportedItemStack> outputs = new ArrayList<>();
			for (int i = 0; i < count; i++) {
				for (ItemStack rolled : recipe.rollResults()) {
					if (rolled.m_41619_()) continue;
					TransportedItemStack copy = item.copy();
					copy.stack = rolled;
					outputs.add(copy);
				}
			}
			applied[0] = item.stack.m_255036_(1);
			if (wear) {
				held.m_41622_(count, player, e -> e.m_21166_(otherHand == InteractionHand.MAIN_HAND
						? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND));
			} else if (!keep) {
				held.m_41774_(count);
			}
			TransportedItemStack left = item.copy();
			left.stack = item.stack.m_41777_();
			left.stack.m_41774_(count);
			return left.stack.m_41619_() ? TransportedResult.convertTo(outputs)
					: TransportedResult.convertToAndLeaveHeld(outputs, left);
		});
		if (applied[0].m_41619_()) {
			return InteractionResultHolder.m_19100_(pointer);
		}

		EquipmentSlot slot = hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
		// One durability point per use, whatever the batch size.
		pointer.m_41622_(1, player, e -> e.m_21166_(slot));
		ToolUseEvents.post(ToolType.POINTER, level, pos, pointer, applied[0]);
		return InteractionResultHolder.m_19090_(pointer);
	}

	/**
	 * The recipe that applies {@code tool} to one {@code target}: a pending sequenced-assembly step
	 * (hand, then Create's) first, then the pointer's pool. The target goes in slot 0, the applied
	 * item in slot 1.
	 */
	@Nullable
	public static Recipe<?> findRecipe(Level level, ItemStack target, ItemStack tool) {
		ItemStackHandler handler = new ItemStackHandler(2);
		// One item each, so recipe matching does not depend on either count.
		handler.setStackInSlot(0, target.m_255036_(1));
		handler.setStackInSlot(1, tool.m_255036_(1));
		RecipeWrapper wrapper = new RecipeWrapper(handler);

		var step = HandMadeSequencedAssemblyRecipe.getStepRecipe(level, target, HandMadeRecipes.Application.class);
		if (step.isPresent() && step.get().m_5818_(wrapper, level)) return step.get();
		var sequenced = SequencedAssemblyRecipe.getRecipe(level, target, HandMadeAssembly.toolRecipeType(),
				HandMadeRecipes.Application.class);
		if (sequenced.isPresent() && sequenced.get().m_5818_(wrapper, level)) return sequenced.get();
		for (Recipe<?> r : HandMadeRecipePool.getBaseRecipes(ToolType.POINTER, level)) {
			if (HandMadeRecipePool.isAvailable(ToolType.POINTER, level, r) && r.m_5818_(wrapper, level)) return r;
		}
		return null;
	}

	/** Whether the recipe is an item application the pointer can carry out; false for null. */
	public static boolean isApplicationRecipe(@Nullable Recipe<?> recipe) {
		return recipe instanceof ItemApplicationRecipe;
	}
}
