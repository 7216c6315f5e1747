package com.qualevio.createhandmade.item;

import com.qualevio.createhandmade.api.ToolDamage;
import com.qualevio.createhandmade.api.ToolUseEvents;
import com.qualevio.createhandmade.config.SyncedServerConfig;
import com.qualevio.createhandmade.enchantment.BatchCrafting;
import com.qualevio.createhandmade.recipe.HandMadeAssembly;
import com.qualevio.createhandmade.recipe.HandMadeRecipePool;
import com.qualevio.createhandmade.recipe.HandMadeSequencedAssemblyRecipe;
import com.qualevio.createhandmade.recipe.ToolType;
import com.qualevio.createhandmade.recipe.type.HandMadeRecipes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.RecipeWrapper;

import org.jetbrains.annotations.Nullable;

/**
 * Hand saw: cuts a batch of the item in the other hand over a windup plus cutting time.
 * Recipes come from the saw's cutting pool, then from its stonecutting pool. Used on a log
 * while tree felling is enabled, it fells the logs joined to it.
 */
public class HandSawItem extends Item {

	public HandSawItem(Properties properties) {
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
		// Felling off, or no log: the use goes on to m_7203_ and cuts from the other hand.
		if (!SyncedServerConfig.isTreeFellingEnabled() || !level.m_8055_(pos).m_204336_(BlockTags.f_13106_)) {
			return InteractionResult.PASS;
		}
		if (level.f_46443_) return InteractionResult.SUCCESS;

		// Every log reached through touching faces is broken and dropped as its item.
		Deque<BlockPos> open = new ArrayDeque<>(List.of(pos));
		while (!open.isEmpty()) {
			BlockPos log = open.poll();
			if (!level.m_8055_(log).m_204336_(BlockTags.f_13106_)) continue;
			level.m_46961_(log, true);
			for (Direction d : Direction.values()) open.add(log.m_121945_(d));
		}
		ToolUseEvents.post(ToolType.HAND_SAW, level, pos, context.m_43722_(), null);
		// One durability point per felled tree, however many logs it had.
		ToolDamage.breakTool(context.m_43722_(), context.m_43723_());
		return InteractionResult.SUCCESS;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// Nothing is taken yet: the other hand is cut when the use finishes.
		if (findRecipe(level, player.m_21120_(otherHand(hand))) == null) {
			return InteractionResultHolder.m_19100_(stack);
		}
		player.m_6672_(hand);
		return InteractionResultHolder.m_19096_(stack);
	}

	@Override
	public int m_8105_(ItemStack stack) {
		return SyncedServerConfig.handSawWindup() + SyncedServerConfig.handSawCut();
	}

	@Override
	public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
		// Client reached the end of the use — the cut is server-authoritative.
		if (!(entity instanceof Player player) || level.f_46443_) return stack;

		InteractionHand otherHand = otherHand(entity.m_7655_());
		ItemStack input = player.m_21120_(otherHand);
		// Looked up again: the other hand may have changed while sawing.
		Recipe<?> recipe = findRecipe(level, input);
		if (recipe == null) return stack;

		// The batch is clamped to what the other hand holds; each item rolls its own results.
		int take = BatchCrafting.clampToAvailable(BatchCrafting.getBatchSize(stack), input.m_41613_());
		ItemStack cut = input.m_255036_(take);
		for (int i = 0; i < take; i++) {
			List<ItemStack> results = recipe instanceof ProcessingRecipe<?> pr ? pr.rollResults()
					: List.of(recipe.m_8043_(level.m_9598_()).m_41777_());
			for (ItemStack result : results) {
				if (!result.m_41619_()) player.m_150109_().m_150079_(result);
			}
		}
		input.m_41774_(take);
		player.m_21008_(otherHand, input);

		level.m_5594_(null, entity.m_20183_(), SoundEvents.f_12630_, SoundSource.PLAYERS, 0.8f, 1.0f);
		ToolUseEvents.post(recipe instanceof ProcessingRecipe ? ToolType.HAND_SAW : ToolType.HAND_SAW_STONECUTTING,
				level, entity.m_20183_(), stack, cut);
		// One durability point per finished cut, whatever the batch size.
		ToolDamage.breakTool(stack, entity);
		return stack;
	}

	private static InteractionHand otherHand(InteractionHand hand) {
		return hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
	}

	/** The recipe a cut applies: the first cutting recipe, else the first stonecutting one. */
	@Nullable
	private static Recipe<?> findRecipe(Level level, ItemStack input) {
		List<Recipe<?>> cutting = getCuttingRecipes(level, input);
		if (!cutting.isEmpty()) return cutting.get(0);
		List<Recipe<?>> stonecutting = matching(ToolType.HAND_SAW_STONECUTTING, level, input);
		return stonecutting.isEmpty() ? null : stonecutting.get(0);
	}

	/**
	 * The cutting recipes for a single input, in pool order: a pending sequenced-assembly step
	 * for the saw alone, otherwise the available matches of the saw's pool.
	 */
	public static List<Recipe<?>> getCuttingRecipes(Level level, ItemStack input) {
		if (input.m_41619_()) return List.of();

		var handSequenced = HandMadeSequencedAssemblyRecipe.getStepRecipe(level, input,
				HandMadeRecipes.Cutting.class);
		if (handSequenced.isPresent() && handSequenced.get().getTool() == ToolType.HAND_SAW) {
			return List.of(handSequenced.get());
		}
		var sequenced = SequencedAssemblyRecipe.getRecipe(level, input,
				HandMadeAssembly.toolRecipeType(), HandMadeRecipes.Cutting.class);
		if (sequenced.isPresent() && sequenced.get().getTool() == ToolType.HAND_SAW) {
			return List.of(sequenced.get());
		}
		return matching(ToolType.HAND_SAW, level, input);
	}

	private static List<Recipe<?>> matching(ToolType tool, Level level, ItemStack input) {
		List<Recipe<?>> found = new ArrayList<>();
		if (input.m_41619_()) return found;
		// Only one item is wrapped, so recipe matching does not depend on the stack count.
		ItemStackHandler handler = new ItemStackHandler(1);
		handler.setStackInSlot(0, input.m_255036_(1));
		RecipeWrapper wrapper = new RecipeWrapper(handler);
		for (Recipe<?> r : HandMadeRecipePool.getBaseRecipes(tool, level)) {
			if (HandMadeRecipePool.isAvailable(tool, level, r) && ((Recipe) r).m_5818_(wrapper, level)) found.add(r);
		}
		return found;
	}
}
