package com.qualevio.createhandmade.item;

import com.qualevio.createhandmade.api.HandMadeResult;
import com.qualevio.createhandmade.api.ToolDamage;
import com.qualevio.createhandmade.api.ToolUseEvents;
import com.qualevio.createhandmade.enchantment.BatchCrafting;
import com.qualevio.createhandmade.item.contents.InfusionGunContents;
import com.qualevio.createhandmade.item.renderer.InfusionGunRenderer;
import com.qualevio.createhandmade.recipe.HandMadeAssembly;
import com.qualevio.createhandmade.recipe.HandMadeRecipePool;
import com.qualevio.createhandmade.recipe.HandMadeSequencedAssemblyRecipe;
import com.qualevio.createhandmade.recipe.ToolType;
import com.qualevio.createhandmade.recipe.type.HandMadeRecipes;
import com.simibubi.create.content.fluids.transfer.FillingRecipe;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour.TransportedResult;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.logistics.filter.FilterItemStack;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.item.render.SimpleCustomRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.RecipeWrapper;

import org.jetbrains.annotations.Nullable;

/**
 * Infusion gun: draws fluid from a source block or a tank, fills the items on a depot or belt by
 * the {@code handmade:tool_recipe} filling recipes (Create's filling as fallback), and stores what
 * is left into a tank. The stored fluid lives in the gun's NBT under {@link #NBT_FLUID}.
 */
public class InfusionGunItem extends Item {

	public static final String NBT_FLUID = "HandMadeGunFluid";

	public InfusionGunItem(Properties properties) {
		super(properties);
	}

	@Override
	public int getEnchantmentValue(ItemStack stack) {
		return 15;
	}

	/**
	 * Aimed at a depot or belt, fills its items; at a tank while the gun holds fluid, stores it;
	 * at anything else (a source block, or a tank while the gun is empty), draws as much as fits.
	 */
	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		BlockHitResult hit = m_41435_(level, player, ClipContext.Fluid.SOURCE_ONLY);
		if (hit.m_6662_() != HitResult.Type.BLOCK) {
			return InteractionResultHolder.m_19098_(stack);
		}
		// Fluid only moves on the server.
		if (level.f_46443_) {
			return InteractionResultHolder.m_19090_(stack);
		}
		BlockPos pos = hit.m_82425_();
		HandMadeResult result;
		if (BlockEntityBehaviour.get(level, pos, TransportedItemStackHandlerBehaviour.TYPE) != null) {
			result = tryInjectItems(level, pos, player, stack, null, false);
		} else if (!getContents(stack).isEmpty() && getFluidHandler(level, pos) != null) {
			result = tryStoreFluid(level, pos, player, stack, false);
		} else {
			result = tryExtractTick(level, pos, player, stack, InfusionGunContents.CAPACITY);
		}
		return result.isSuccess() ? InteractionResultHolder.m_19090_(stack) : InteractionResultHolder.m_19100_(stack);
	}

	/** The stored fluid; empty contents, never null, when the gun holds nothing. */
	public static InfusionGunContents getContents(ItemStack gun) {
		CompoundTag tag = gun.m_41783_();
		if (tag == null || !tag.m_128441_(NBT_FLUID)) return new InfusionGunContents(FluidStack.EMPTY);
		return new InfusionGunContents(FluidStack.loadFluidStackFromNBT(tag.m_128469_(NBT_FLUID)));
	}

	/** Null or empty contents clear the stored fluid. */
	public static void setContents(ItemStack gun, @Nullable InfusionGunContents contents) {
		if (contents == null || contents.isEmpty()) {
			gun.m_41749_(NBT_FLUID);
			return;
		}
		gun.m_41784_().m_128365_(NBT_FLUID, contents.fluid().writeToNBT(new CompoundTag()));
	}

	/** The fluid capability of the block entity at {@code pos}, or {@code null} when it has none. */
	@Nullable
	public static IFluidHandler getFluidHandler(Level level, BlockPos pos) {
		BlockEntity be = level.m_7702_(pos);
		return be == null ? null : be.getCapability(ForgeCapabilities.FLUID_HANDLER, null).orElse(null);
	}

	/**
	 * What can be drawn at {@code pos}: a tank offers what it would give up, a source block one
	 * bucket (1000 mB) of its fluid. Anything else offers an empty stack.
	 */
	public static FluidStack getFluidFromSource(Level level, BlockPos pos) {
		IFluidHandler handler = getFluidHandler(level, pos);
		if (handler != null) return handler.drain(Integer.MAX_VALUE, IFluidHandler.FluidAction.SIMULATE);
		FluidState state = level.m_6425_(pos);
		return state.m_76170_() ? new FluidStack(state.m_76152_(), 1000) : FluidStack.EMPTY;
	}

	/**
	 * Draws into the gun from the source or tank at {@code pos}: up to {@code rate} mB from a tank;
	 * a source block is taken whole, so the gun needs room for all of it. A fluid other than the
	 * stored one is not drawn.
	 */
	public static HandMadeResult tryExtractTick(Level level, BlockPos pos, LivingEntity entity, ItemStack gun,
			int rate) {
		InfusionGunContents contents = getContents(gun);
		FluidStack offered = getFluidFromSource(level, pos);
		if (offered.isEmpty() || !contents.isEmpty() && !contents.fluid().isFluidEqual(offered)) {
			return HandMadeResult.NO_FLUID;
		}
		IFluidHandler handler = getFluidHandler(level, pos);
		int take = handler != null ? Math.min(rate, Math.min(offered.getAmount(), contents.remaining()))
				: offered.getAmount();
		if (take <= 0 || take > contents.remaining()) return HandMadeResult.NO_SPACE;

		FluidStack drawn = offered;
		if (handler != null) {
			drawn = handler.drain(new FluidStack(offered, take), IFluidHandler.FluidAction.EXECUTE);
			if (drawn.isEmpty()) return HandMadeResult.NO_FLUID;
		} else {
			// setBlock to air: the source is picked up, as a bucket picks it up.
			level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 11);
		}
		setContents(gun, contents.withFill(drawn));
		ToolDamage.breakTool(gun, entity);
		ToolUseEvents.post(ToolType.INFUSION_GUN, level, pos, gun, null);
		return HandMadeResult.SUCCESS;
	}

	/** Empties as much of the gun as the tank or basin at {@code pos} takes. */
	public static HandMadeResult tryStoreFluid(Level level, BlockPos pos, LivingEntity entity, ItemStack gun,
			boolean simulate) {
		InfusionGunContents contents = getContents(gun);
		if (contents.isEmpty()) return HandMadeResult.NO_FLUID;
		IFluidHandler handler = getFluidHandler(level, pos);
		if (handler == null) return HandMadeResult.NO_HANDLER;
		int stored = handler.fill(contents.fluid(),
				simulate ? IFluidHandler.FluidAction.SIMULATE : IFluidHandler.FluidAction.EXECUTE);
		if (stored <= 0) return HandMadeResult.NO_SPACE;
		if (simulate) return HandMadeResult.SUCCESS;

		setContents(gun, contents.withDrain(stored));
		ToolDamage.breakTool(gun, entity);
		ToolUseEvents.post(ToolType.INFUSION_GUN, level, pos, gun, null);
		return HandMadeResult.SUCCESS;
	}

	/**
	 * Fills the item on the depot or belt at {@code pos} with the gun's fluid. Only the first item
	 * with a recipe is filled, as many of its stack as the batch size and the stored fluid allow.
	 * Results that fail the filter are discarded.
	 */
	public static HandMadeResult tryInjectItems(Level level, BlockPos pos, LivingEntity entity, ItemStack gun,
			@Nullable FilterItemStack filter, boolean simulate) {
		InfusionGunContents contents = getContents(gun);
		if (contents.isEmpty()) return HandMadeResult.NO_FLUID;
		TransportedItemStackHandlerBehaviour handler = BlockEntityBehaviour.get(level, pos,
				TransportedItemStackHandlerBehaviour.TYPE);
		if (handler == null) return HandMadeResult.NO_HANDLER;

		int batchSize = BatchCrafting.getBatchSize(gun);
		// Single-element arrays let the lambda report the outcome, the fluid used and the item filled.
		HandMadeResult[] result = {HandMadeResult.NO_INPUT};
		int[] used = {0};
		ItemStack[] target = {ItemStack.f_41583_};
		handler.handleProcessingOnAllItems(item -> {
			if (result[0] != HandMadeResult.NO_INPUT && result[0] != HandMadeResult.NO_RECIPE) {
				return TransportedResult.doNothing();
			}
			FillingRecipe recipe = findFillingRecipe(level, item.stack, contents.fluid());
			if (recipe == null) {
				result[0] = HandMadeResult.NO_RECIPE;
				return TransportedResult.doNothing();
			}
			int need = recipe.getRequiredFluid().getRequiredAmount();
			// For example, 1000 mB stored at 250 mB an item fills at most 4.
			int count = Math.min(BatchCrafting.clampToAvailable(batchSize, item.stack.m_41613_()),
					contents.fluid().getAmount() / need);
			if (count <= 0) {
				result[0] = HandMadeResult.NO_FLUID;
				return TransportedResult.doNothing();
			}
			List<TransportedItemStack> outputs = new ArrayList<>();
			// Each filled item rolls its results separately.
			for (int i = 0; i < count; i++) {
				for (ItemStack rolled : recipe.rollResults()) {
					if (rolled.m_41619_() || filter != null && !filter.test(level, rolled)) continue;
					TransportedItemStack copy = item.copy();
					copy.stack = rolled;
					outputs.add(copy);
				}
			}
			// Nothing is filled and no fluid is used when every result is filtered out.
			if (outputs.isEmpty()) {
				result[0] = HandMadeResult.FILTERED_OUT;
				return TransportedResult.doNothing();
			}
			result[0] = HandMadeResult.SUCCESS;
			if (simulate) return TransportedResult.doNothing();

			used[0] = need * count;
			target[0] = item.stack.m_255036_(1);
			TransportedItemStack left = item.copy();
			left.stack = item.stack.m_41777_();
			left.stack.m_41774_(count);
			return left.stack.m_41619_() ? TransportedResult.convertTo(outputs)
					: TransportedResult.convertToAndLeaveHeld(outputs, left);
		});
		if (result[0].isSuccess() && !simulate) {
			setContents(gun, contents.withDrain(used[0]));
			ToolDamage.breakTool(gun, entity);
			ToolUseEvents.post(ToolType.INFUSION_GUN, level, pos, gun, target[0]);
		}
		return result[0];
	}

	/**
	 * The filling recipe for one item of {@code input} that takes the given fluid: a pending
	 * sequenced-assembly step (hand, then Create's) first, then the infusion gun's pool.
	 */
	@Nullable
	private static FillingRecipe findFillingRecipe(Level level, ItemStack input, FluidStack fluid) {
		ItemStackHandler handler = new ItemStackHandler(1);
		// Only one item is wrapped, so recipe matching does not depend on the stack count.
		handler.setStackInSlot(0, input.m_255036_(1));
		RecipeWrapper wrapper = new RecipeWrapper(handler);

		var step = HandMadeSequencedAssemblyRecipe.getStepRecipe(level, input, HandMadeRecipes.Filling.class);
		if (step.isPresent() && takes(step.get(), wrapper, level, fluid)) return step.get();
		var sequenced = SequencedAssemblyRecipe.getRecipe(level, input, HandMadeAssembly.toolRecipeType(),
				HandMadeRecipes.Filling.class);
		if (sequenced.isPresent() && takes(sequenced.get(), wrapper, level, fluid)) return sequenced.get();
		for (Recipe<?> r : HandMadeRecipePool.getBaseRecipes(ToolType.INFUSION_GUN, level)) {
			if (r instanceof FillingRecipe filling && HandMadeRecipePool.isAvailable(ToolType.INFUSION_GUN, level, r)
					&& takes(filling, wrapper, level, fluid)) {
				return filling;
			}
		}
		return null;
	}

	private static boolean takes(FillingRecipe recipe, RecipeWrapper wrapper, Level level, FluidStack fluid) {
		return recipe.m_5818_(wrapper, level) && recipe.getRequiredFluid().test(fluid);
	}

	@OnlyIn(Dist.CLIENT)
	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(SimpleCustomRenderer.create(this, new InfusionGunRenderer()));
	}
}
