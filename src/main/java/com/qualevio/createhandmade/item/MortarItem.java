package com.qualevio.createhandmade.item;

import com.qualevio.createhandmade.api.HandMadeResult;
import com.qualevio.createhandmade.api.ToolDamage;
import com.qualevio.createhandmade.api.ToolUseEvents;
import com.qualevio.createhandmade.config.SyncedServerConfig;
import com.qualevio.createhandmade.enchantment.BatchCrafting;
import com.qualevio.createhandmade.item.contents.MortarContents;
import com.qualevio.createhandmade.item.renderer.MortarItemRenderer;
import com.qualevio.createhandmade.recipe.HandMadeAssembly;
import com.qualevio.createhandmade.recipe.HandMadeRecipePool;
import com.qualevio.createhandmade.recipe.HandMadeSequencedAssemblyRecipe;
import com.qualevio.createhandmade.recipe.ToolType;
import com.qualevio.createhandmade.recipe.type.HandMadeRecipes;
import com.qualevio.createhandmade.util.ItemStacks;
import com.simibubi.create.content.logistics.filter.FilterItemStack;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;
import com.simibubi.create.foundation.item.render.SimpleCustomRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.RecipeWrapper;

import org.jetbrains.annotations.Nullable;

/**
 * Mortar and pestle: loads a batch of a millable item from the other hand and grinds it
 * over a windup plus processing time. Recipes come from the mortar's pool: its own
 * {@code handmade:tool_recipe} entries, then Create's milling recipes. Not a
 * {@link CrusherMortarItem}: callers tell the two apart by {@code instanceof}.
 */
public class MortarItem extends Item {

	public MortarItem(Properties properties) {
		super(properties);
	}

	@Override
	public int getEnchantmentValue(ItemStack stack) {
		return 15;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// Input already loaded: begin grinding.
		if (MortarContents.fromStack(stack) != null) {
			player.m_6672_(hand);
			return InteractionResultHolder.m_19096_(stack);
		}

		// Nothing loaded: grab the millable from the other hand. An item with no grind recipe is
		// never loaded.
		InteractionHand otherHand = hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND
			: InteractionHand.MAIN_HAND;
		ItemStack input = player.m_21120_(otherHand);
		if (input.m_41619_() || findRecipe(level, input) == null) {
			return InteractionResultHolder.m_19100_(stack);
		}

		// The batch is clamped to what the other hand holds, and is at least 1.
		int take = Math.max(1, BatchCrafting.clampToAvailable(BatchCrafting.getBatchSize(stack), input.m_41613_()));
		ItemStack toGrind = input.m_255036_(take);
		// Only the server shrinks the other hand; both sides write the contents, so both compute
		// the same use duration.
		if (!level.f_46443_) {
			input.m_41774_(take);
			player.m_21008_(otherHand, input);
		}

		new MortarContents(toGrind).writeToStack(stack);
		stack.m_41784_().m_128379_(MortarGrindEffects.NBT_SOUND_PLAYED, false);
		player.m_6672_(hand);
		return InteractionResultHolder.m_19096_(stack);
	}

	@Override
	public int m_8105_(ItemStack stack) {
		MortarContents contents = MortarContents.fromStack(stack);
		// With nothing loaded the duration is 0, so the use does not run.
		if (contents == null || contents.stack().m_41619_()) return 0;
		return SyncedServerConfig.mortarWindup() + SyncedServerConfig.mortarProcessing();
	}

	@Override
	public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingTicks) {
		MortarContents contents = MortarContents.fromStack(stack);
		if (contents == null || contents.stack().m_41619_()) return;
		MortarGrindEffects.tick(level, entity, stack, contents.stack(), m_8105_(stack) - remainingTicks,
				SyncedServerConfig.mortarWindup());
	}

	@Override
	public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
		if (!(entity instanceof Player player) || level.f_46443_) return stack;
		MortarContents contents = MortarContents.fromStack(stack);
		if (contents == null || contents.stack().m_41619_()) return stack;

		// Each loaded item rolls its results separately: a batch of 4 gives 4 rolls.
		boolean produced = false;
		if (findRecipe(level, contents.stack()) instanceof ProcessingRecipe<?> pr) {
			for (int i = 0; i < contents.stack().m_41613_(); i++) {
				for (ItemStack rolled : pr.rollResults()) {
					if (rolled.m_41619_()) continue;
					produced = true;
					player.m_150109_().m_150079_(rolled.m_41777_());
				}
			}
		}
		// The finishing sound plays only when no grind pulse played one.
		if (produced && !ItemStacks.getBoolean(stack, MortarGrindEffects.NBT_SOUND_PLAYED)) {
			level.m_5594_(null, entity.m_20183_(), SoundEvents.f_11998_,
				SoundSource.PLAYERS, 0.8f, 2.0f + (level.f_46441_.m_188501_() - 0.5f) * 0.2f);
		}

		MortarContents.clearFromStack(stack);
		stack.m_41749_(MortarGrindEffects.NBT_SOUND_PLAYED);
		// One durability point per finished use, whatever the batch size.
		ToolDamage.breakTool(stack, entity);
		return stack;
	}

	/** Cancelled use refunds the whole loaded batch. */
	@Override
	public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
		if (!(entity instanceof Player player) || level.f_46443_) return;
		MortarContents contents = MortarContents.fromStack(stack);
		if (contents == null) return;
		if (!contents.stack().m_41619_()) player.m_150109_().m_150079_(contents.stack());
		MortarContents.clearFromStack(stack);
		stack.m_41749_(MortarGrindEffects.NBT_SOUND_PLAYED);
	}

	/**
	 * The recipe that grinds a single input in the mortar, or {@code null}: a pending
	 * sequenced-assembly step for the mortar first, then the first available recipe of the
	 * mortar's pool.
	 */
	@Nullable
	public static Recipe<?> findRecipe(Level level, ItemStack input) {
		if (input.m_41619_()) return null;

		var handSequenced = HandMadeSequencedAssemblyRecipe.getStepRecipe(level, input,
				HandMadeRecipes.Crushing.class);
		if (handSequenced.isPresent() && handSequenced.get().getTool() == ToolType.MORTAR) {
			return handSequenced.get();
		}
		var sequenced = SequencedAssemblyRecipe.getRecipe(level, input,
				HandMadeAssembly.toolRecipeType(), HandMadeRecipes.Crushing.class);
		if (sequenced.isPresent() && sequenced.get().getTool() == ToolType.MORTAR) {
			return sequenced.get();
		}

		// Only one item is wrapped, so recipe matching does not depend on the stack count.
		ItemStackHandler handler = new ItemStackHandler(1);
		handler.setStackInSlot(0, input.m_255036_(1));
		RecipeWrapper wrapper = new RecipeWrapper(handler);
		for (Recipe<?> r : HandMadeRecipePool.getBaseRecipes(ToolType.MORTAR, level)) {
			if (HandMadeRecipePool.isAvailable(ToolType.MORTAR, level, r) && ((Recipe) r).m_5818_(wrapper, level)) {
				return r;
			}
		}
		return null;
	}

	/**
	 * Automation entry point, as {@link CrusherMortarItem#tryGrindOnce}: one item from the
	 * worker's offhand or the first grindable slot of the input container is ground, results
	 * that pass the filter go to the output container (overflow to a player's inventory or
	 * dropped), the mortar takes one point of damage and the tool-used event is posted.
	 * {@code simulate} checks without side effects.
	 */
	public static HandMadeResult tryGrindOnce(Level level, LivingEntity entity, ItemStack mortar,
										  @Nullable IItemHandler inputInv, @Nullable IItemHandler outputInv,
										  @Nullable FilterItemStack filter, boolean simulate) {
		if (level.f_46443_) return HandMadeResult.CLIENT_SIDE;
		if (!(level instanceof ServerLevel)) return HandMadeResult.INVALID_TARGET;

		// The offhand is preferred over the container; within the container the first slot wins.
		ItemStack off = entity.m_21206_();
		int fromInputSlot = -1;
		ItemStack candidate = ItemStack.f_41583_;
		if (!off.m_41619_() && findRecipe(level, off) != null) {
			candidate = off.m_255036_(1);
		} else if (inputInv != null) {
			for (int i = 0; i < inputInv.getSlots() && candidate.m_41619_(); i++) {
				ItemStack slot = inputInv.getStackInSlot(i);
				if (!slot.m_41619_() && findRecipe(level, slot) != null) {
					candidate = slot.m_255036_(1);
					fromInputSlot = i;
				}
			}
		}
		if (candidate.m_41619_()) return HandMadeResult.NO_INPUT;
		if (!(findRecipe(level, candidate) instanceof ProcessingRecipe<?> pr)) return HandMadeResult.NO_RECIPE;

		// Input is not consumed when every rolled result is empty or filtered out.
		List<ItemStack> accepted = new ArrayList<>();
		for (ItemStack result : pr.rollResults()) {
			if (!result.m_41619_() && (filter == null || filter.test(level, result))) accepted.add(result);
		}
		if (accepted.isEmpty()) return HandMadeResult.FILTERED_OUT;
		if (simulate) return HandMadeResult.SUCCESS;

		if (fromInputSlot < 0) {
			off.m_41774_(1);
		} else if (inputInv.extractItem(fromInputSlot, 1, false).m_41619_()) {
			return HandMadeResult.NO_INPUT;
		}
		for (ItemStack result : accepted) {
			ItemStack remaining = result.m_41777_();
			for (int i = 0; outputInv != null && i < outputInv.getSlots() && !remaining.m_41619_(); i++) {
				remaining = outputInv.insertItem(i, remaining, false);
			}
			if (remaining.m_41619_()) continue;
			if (entity instanceof Player p) {
				p.m_150109_().m_150079_(remaining);
			} else {
				entity.m_19983_(remaining);
			}
		}
		level.m_5594_(null, entity.m_20183_(), SoundEvents.f_11998_,
			SoundSource.PLAYERS, 1.0f, 2.0f + (level.f_46441_.m_188501_() - 0.5f) * 0.2f);
		ToolDamage.breakTool(mortar, entity);
		ToolUseEvents.post(ToolType.MORTAR, level, entity.m_20183_(), mortar, null);
		return HandMadeResult.SUCCESS;
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		// No vanilla use animation; the item renderer handles the visuals.
		return UseAnim.NONE;
	}

	@OnlyIn(Dist.CLIENT)
	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(SimpleCustomRenderer.create(this, new MortarItemRenderer()));
	}
}
