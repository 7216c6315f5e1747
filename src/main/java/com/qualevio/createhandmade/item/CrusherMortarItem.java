package com.qualevio.createhandmade.item;

import com.qualevio.createhandmade.api.HandMadeResult;
import com.qualevio.createhandmade.api.ToolUseEvents;
import com.qualevio.createhandmade.config.SyncedServerConfig;
import com.qualevio.createhandmade.enchantment.BatchCrafting;
import com.qualevio.createhandmade.item.contents.MortarContents;
import com.qualevio.createhandmade.item.renderer.MortarItemRenderer;
import com.qualevio.createhandmade.recipe.HandMadeAssembly;
import com.qualevio.createhandmade.recipe.HandMadeRecipePool;
import com.qualevio.createhandmade.recipe.HandMadeRecipeTypes;
import com.qualevio.createhandmade.recipe.HandMadeSequencedAssemblyRecipe;
import com.qualevio.createhandmade.recipe.HandMadeToolRecipeLike;
import com.qualevio.createhandmade.recipe.ToolType;
import com.qualevio.createhandmade.recipe.type.HandMadeRecipes;
import com.qualevio.createhandmade.util.ItemStacks;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.logistics.filter.FilterItemStack;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;
import com.simibubi.create.foundation.item.CustomUseEffectsItem;
import com.simibubi.create.foundation.item.render.SimpleCustomRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.createmod.catnip.data.TriState;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.RecipeWrapper;

import org.jetbrains.annotations.Nullable;

/**
 * Crusher mortar: loads a batch of a crushable item from the other hand and grinds it
 * over a windup plus processing time. Recipes come from the {@code handmade:tool_recipe}
 * pool, with Create's crushing and milling recipes as fallback.
 */
public class CrusherMortarItem extends Item implements CustomUseEffectsItem {

	public CrusherMortarItem(Properties properties) {
		super(properties);
	}

	/** The windup time in ticks before grinding starts. */
	protected int getWindupTicks() {
		return SyncedServerConfig.crusherMortarWindup();
	}

	/** The processing time in ticks spent grinding. */
	protected int getProcessingTicks() {
		return SyncedServerConfig.crusherMortarProcessing();
	}

	@Override
	public int getEnchantmentValue(ItemStack stack) {
		return 15;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		MortarContents contents = MortarContents.fromStack(stack);
		// Input already loaded: begin grinding.
		if (contents != null) {
			player.m_6672_(hand);
			return InteractionResultHolder.m_19096_(stack);
		}

		// Nothing loaded: grab the crushable from the other hand
		InteractionHand otherHand = hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND
			: InteractionHand.MAIN_HAND;
		ItemStack input = player.m_21120_(otherHand);
		if (input.m_41619_()) {
			return InteractionResultHolder.m_19100_(stack);
		}
		// The recipe check comes before anything is taken, so an item with no grind recipe is
		// never loaded.
		if (findRecipe(level, input) == null) {
			return InteractionResultHolder.m_19100_(stack);
		}

		int batchSize = BatchCrafting.getBatchSize(stack);
		// take is at least 1 after the next line; a loaded mortar never holds an empty stack.
		int take = BatchCrafting.clampToAvailable(batchSize, input.m_41613_());
		if (take <= 0) take = 1;
		// The copy is made before the other hand is shrunk, so toGrind keeps the full count.
		ItemStack toGrind = input.m_255036_(take);
		// Only the server shrinks the other hand. Both sides write the contents, so both compute
		// the same use duration.
		if (!level.f_46443_) {
			input.m_41774_(take);
			player.m_21008_(otherHand, input);
		}

		new MortarContents(toGrind).writeToStack(stack);
		// Reset per load so the end-of-use sound decision starts fresh.
		stack.m_41784_().m_128379_(MortarGrindEffects.NBT_SOUND_PLAYED, false);
		player.m_6672_(hand);
		return InteractionResultHolder.m_19096_(stack);
	}

	@Override
	public int m_8105_(ItemStack stack) {
		MortarContents contents = MortarContents.fromStack(stack);
		// With nothing loaded the duration is 0, so the use does not run. For example, windup 10
		// and processing 30 give 40 ticks.
		if (contents == null || contents.stack().m_41619_()) return 0;
		return getWindupTicks() + getProcessingTicks();
	}

	@Override
	public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
		if (!(entity instanceof Player player)) return stack;

		MortarContents contents = MortarContents.fromStack(stack);
		if (contents == null || contents.stack().m_41619_()) return stack;

		if (level.f_46443_) {
			// Client reached the end of the use — output delivery is server-authoritative.
			return stack;
		}

		// Each loaded item rolls its results separately. A batch of 5 gives 5 independent rolls.
		int count = contents.stack().m_41613_();
		if (count <= 0) count = 1;
		boolean produced = false;
		if (findRecipe(level, contents.stack()) instanceof ProcessingRecipe<?> pr) {
			for (int i = 0; i < count; i++) {
				for (ItemStack rolled : pr.rollResults()) {
					if (rolled.m_41619_()) continue;
					produced = true;
					player.m_150109_().m_150079_(rolled.m_41777_());
				}
			}
		}

		// Sound effect
		if (produced && !ItemStacks.getBoolean(stack, MortarGrindEffects.NBT_SOUND_PLAYED)) {
			level.m_5594_(null, entity.m_20183_(), SoundEvents.f_11998_,
				SoundSource.PLAYERS, 0.8f, 2.0f + (level.f_46441_.m_188501_() - 0.5f) * 0.2f);
		}

		// Contents and the sound flag are cleared together, so the next use loads new input.
		MortarContents.clearFromStack(stack);
		stack.m_41749_(MortarGrindEffects.NBT_SOUND_PLAYED);

		EquipmentSlot slot = entity.m_7655_() == InteractionHand.MAIN_HAND
				? EquipmentSlot.MAINHAND
				: EquipmentSlot.OFFHAND;
		// One durability point per finished use, whatever the batch size.
		stack.m_41622_(1, entity, e -> e.m_21166_(slot));
		return stack;
	}

	/** Cancelled use refunds the input. */
	@Override
	public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
		if (!(entity instanceof Player player)) return;
		if (level.f_46443_) return; // don't clear client-fired cancels

		MortarContents contents = MortarContents.fromStack(stack);
		if (contents == null) return;

		ItemStack input = contents.stack();
		if (!input.m_41619_()) {
			// The whole loaded batch goes back, not just one item.
			player.m_150109_().m_150079_(input);
		}
		MortarContents.clearFromStack(stack);
		stack.m_41749_(MortarGrindEffects.NBT_SOUND_PLAYED);
	}

	/** Wraps a single item of the stack into a {@link RecipeWrapper} for recipe matching. */
	private static RecipeWrapper wrapSingle(ItemStack input) {
		ItemStackHandler handler = new ItemStackHandler(1);
		// Only one item is wrapped, so recipe matching does not depend on the stack count.
		handler.setStackInSlot(0, input.m_255036_(1));
		return new RecipeWrapper(handler);
	}

	/**
	 * Look up the recipe that applies to a single input stack, or {@code null} if no
	 * grind recipe exists.
	 */
	@Nullable
	public static Recipe<?> findRecipe(Level level, ItemStack input) {
		if (input.m_41619_()) return null;

		// Sequenced assembly steps first.
		var handSequenced = HandMadeSequencedAssemblyRecipe.getStepRecipe(level, input,
				HandMadeRecipes.Crushing.class);
		// Pending sequenced-assembly steps take priority over plain recipes for the same item.
		if (handSequenced.isPresent() && handSequenced.get().getTool() == ToolType.CRUSHER_MORTAR) {
			return handSequenced.get();
		}

		var sequencedExclusive = SequencedAssemblyRecipe.getRecipe(level, input,
				HandMadeAssembly.toolRecipeType(), HandMadeRecipes.Crushing.class);
		if (sequencedExclusive.isPresent()
				&& sequencedExclusive.get().getTool() == ToolType.CRUSHER_MORTAR) {
			return sequencedExclusive.get();
		}

		RecipeWrapper wrapper = null;
		for (ProcessingRecipe<RecipeWrapper> r : (List<ProcessingRecipe<RecipeWrapper>>) (List) level.m_7465_()
				.m_44013_((RecipeType) HandMadeRecipeTypes.TOOL_RECIPE.get())) {
			if (!(r instanceof HandMadeToolRecipeLike like)) {
				continue;
			}
			ToolType owner = like.getTool();
			// Pool recipes owned by either the crusher mortar or the plain mortar are accepted
			// here.
			if (owner != ToolType.CRUSHER_MORTAR && owner != ToolType.MORTAR) continue;
			if (!HandMadeRecipePool.isAvailable(ToolType.CRUSHER_MORTAR, level, r)) continue;
			// The wrapper is built lazily and reused by the fallback below.
			if (wrapper == null) wrapper = wrapSingle(input);
			if (r.m_5818_(wrapper, level)) return r;
		}

		// Fallback: Create's crushing recipes, then milling recipes.
		if (wrapper == null) {
			wrapper = wrapSingle(input);
		}
		Recipe<?> result = null;
		// Crushing wins over milling when both match.
		var crushing = AllRecipeTypes.CRUSHING.find(wrapper, level);
		if (crushing.isPresent()) {
			result = crushing.get();
		} else {
			var milling = AllRecipeTypes.MILLING.find(wrapper, level);
			if (milling.isPresent()) result = milling.get();
		}
		if (result == null) return null;
		// Fallback recipes must still pass the crusher mortar's pool availability.
		if (!HandMadeRecipePool.isAvailable(ToolType.CRUSHER_MORTAR, level, result)) return null;
		return result;
	}

	// ── Contraption entry points ────────────────────────────────────────

	/**
	 * Full automation entry point: pulls a crushable from the worker's offhand or the
	 * input container, runs the recipe, applies the output filter, and inserts results
	 * into the output container, using the given mortar as the tool. Posts a tool use
	 * event on a successful, non-simulated grind.
	 *
	 * @param level         world
	 * @param entity        the worker
	 * @param mortar        the crusher mortar stack used as the tool
	 * @param inputInv      container to auto-pull input from (may be {@code null})
	 * @param outputInv     container to insert results into (may be {@code null}); overflow goes
	 *                      to the player's inventory or is dropped
	 * @param filter        output filter; results that fail it are discarded
	 * @param simulate      {@code true} to check validity without executing side effects
	 * @return the {@link HandMadeResult} describing the outcome
	 */
	public static HandMadeResult tryGrindOnce(Level level, LivingEntity entity, ItemStack mortar,
										  @Nullable IItemHandler inputInv, @Nullable IItemHandler outputInv,
										  @Nullable FilterItemStack filter, boolean simulate) {
		HandMadeResult result = tryGrindOnceImpl(level, entity, mortar, inputInv, outputInv, filter, simulate);
		// The event fires only for a real, successful grind, never for a simulation.
		if (!simulate && result.isSuccess()) {
			ToolUseEvents.post(
					ToolType.CRUSHER_MORTAR, level, entity.m_20183_(), mortar, null);
		}
		return result;
	}

	/**
	 * Convenience overload that returns whether the grind succeeded.
	 */
	public static boolean tryGrindOnce(Level level, LivingEntity entity, ItemStack mortar,
									   @Nullable IItemHandler inputInv, @Nullable IItemHandler outputInv,
									   @Nullable FilterItemStack filter) {
		return tryGrindOnce(level, entity, mortar, inputInv, outputInv, filter, false).isSuccess();
	}

	private static HandMadeResult tryGrindOnceImpl(Level level, LivingEntity entity, ItemStack mortar,
												   @Nullable IItemHandler inputInv, @Nullable IItemHandler outputInv,
												   @Nullable FilterItemStack filter, boolean simulate) {
		if (level.f_46443_) return HandMadeResult.CLIENT_SIDE;
		if (!(level instanceof ServerLevel sl)) return HandMadeResult.INVALID_TARGET;

		ItemStack candidate = ItemStack.f_41583_;
		boolean fromOffhand = false;
		int fromInputSlot = -1;

		ItemStack off = entity.m_21206_();
		// The offhand is preferred over the container. Within the container, the first matching
		// slot wins.
		if (!off.m_41619_() && findRecipe(level, off) != null) {
			candidate = off.m_255036_(1);
			fromOffhand = true;
		} else if (inputInv != null) {
			for (int i = 0; i < inputInv.getSlots(); i++) {
				ItemStack slot = inputInv.getStackInSlot(i);
				if (!slot.m_41619_() && findRecipe(level, slot) != null) {
					candidate = slot.m_255036_(1);
					fromInputSlot = i;
					break;
				}
			}
		}
		if (candidate.m_41619_()) return HandMadeResult.NO_INPUT;

		// Looked up again on the one-item copy that is actually consumed.
		Recipe<?> recipe = findRecipe(level, candidate);
		if (!(recipe instanceof ProcessingRecipe<?> pr)) return HandMadeResult.NO_RECIPE;

		// Keep only non-empty results that pass the filter
		List<ItemStack> accepted = new ArrayList<>();
		// Results are rolled before the simulate return, so a simulated success reflects one roll
		// that a real grind re-rolls.
		for (ItemStack result : pr.rollResults()) {
			if (result.m_41619_()) continue;
			if (filter != null && !filter.test(level, result)) continue;
			accepted.add(result);
		}
		// Input is not consumed when every rolled result is empty or filtered out.
		if (accepted.isEmpty()) return HandMadeResult.FILTERED_OUT;

		// In simulation mode, don't actually consume the input or deliver results
		if (simulate) return HandMadeResult.SUCCESS;

		// Consume one input from the offhand or the input container.
		ItemStack material;
		if (fromOffhand) {
			// This shrinks the entity's live offhand stack.
			off.m_41774_(1);
			material = candidate;
		} else {
			material = inputInv.extractItem(fromInputSlot, 1, false);
			// The slot may have changed since the scan; nothing is produced if extraction yields
			// nothing.
			if (material.m_41619_()) return HandMadeResult.NO_INPUT;
		}

		// Deliver outputs: into the output container first; overflow goes to a player's
		// inventory or is dropped.
		for (ItemStack result : accepted) {
			// Copied so inserting into the output container leaves the accepted list intact.
			ItemStack remaining = result.m_41777_();
			if (outputInv != null) {
				for (int i = 0; i < outputInv.getSlots(); i++) {
					remaining = outputInv.insertItem(i, remaining, false);
					if (remaining.m_41619_()) break;
				}
			}
			if (!remaining.m_41619_()) {
				if (entity instanceof Player p) {
					// Overflow goes to a player's inventory; other entities drop it into the
					// world.
					p.m_150109_().m_150079_(remaining);
				} else {
					entity.m_19983_(remaining);
				}
			}
		}
		level.m_5594_(null, entity.m_20183_(), SoundEvents.f_11998_,
			SoundSource.PLAYERS, 1.0f, 2.0f + (level.f_46441_.m_188501_() - 0.5f) * 0.2f);
		Vec3 eye = entity.m_20299_(1.0f);
		Vec3 look = entity.m_20154_();
		// Half a block in front of the eyes, 0.3 lower.
		Vec3 spawnPos = eye.m_82549_(look.m_82490_(0.5)).m_82520_(0, -0.3, 0);
		for (int i = 0; i < 8; i++) {
			double angle = level.f_46441_.m_188500_() * Math.PI * 2;
			double horizSpeed = 0.05 + level.f_46441_.m_188500_() * 0.1;
			double vx = Math.cos(angle) * horizSpeed;
			double vz = Math.sin(angle) * horizSpeed;
			double vy = 0.15 + level.f_46441_.m_188500_() * 0.15;
			sl.m_8767_(new ItemParticleOption(
				ParticleTypes.f_123752_, material),
				spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_,
				0, vx, vy, vz, 1.0
			);
		}

		EquipmentSlot slot = entity.m_7655_() == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
		// The break broadcast is sent only for players.
		mortar.m_41622_(1, entity, e -> {
			if (e instanceof Player p) p.m_21166_(slot);
		});

		return HandMadeResult.SUCCESS;
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		// No vanilla use animation; the item renderer handles the visuals.
		return UseAnim.NONE;
	}

	@Override
	public TriState shouldTriggerUseEffects(ItemStack stack, LivingEntity entity) {
		return TriState.TRUE;
	}

	@Override
	public boolean triggerUseEffects(ItemStack stack, LivingEntity entity, int count,
			RandomSource random) {
		return true;
	}

	@Override
	public SoundEvent m_6061_() {
		return SoundEvents.f_271165_;
	}

	@Override
	public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingTicks) {
		MortarContents contents = MortarContents.fromStack(stack);
		if (contents == null || contents.stack().m_41619_()) return;

		// Ticks used so far equal the full duration minus the remaining ticks. With a duration of
		// 40 and 30 remaining, that is 10.
		MortarGrindEffects.tick(level, entity, stack, contents.stack(), m_8105_(stack) - remainingTicks, getWindupTicks());
	}

	@OnlyIn(Dist.CLIENT)
	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(SimpleCustomRenderer.create(this, new MortarItemRenderer()));
	}
}
