package com.qualevio.createhandmade.item;

import com.qualevio.createhandmade.api.ToolUseEvents;
import com.qualevio.createhandmade.config.SyncedServerConfig;
import com.qualevio.createhandmade.item.renderer.StirringStaffRenderer;
import com.qualevio.createhandmade.recipe.HandMadeRecipePool;
import com.qualevio.createhandmade.recipe.ToolType;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.fluids.potion.PotionMixingRecipes;
import com.simibubi.create.content.kinetics.press.MechanicalPressBlockEntity;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import com.simibubi.create.content.processing.basin.BasinRecipe;
import com.simibubi.create.foundation.item.render.SimpleCustomRenderer;
import com.simibubi.create.infrastructure.config.AllConfigs;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

/**
 * Stirring staff: used on a basin, it stirs over a windup plus processing time and then
 * applies the basin's recipe, as Create's mixer would. Recipes come from the staff's pool
 * (basin tool recipes, Create mixing), then shapeless crafting and potion mixing when
 * Create's server config lets the mixer do them.
 */
public class StirringStaffItem extends Item {

	/** The basin being stirred, kept on the staff while the use runs. */
	public static final String NBT_BASIN = "HandMadeStirringBasin";

	public StirringStaffItem(Properties properties) {
		super(properties);
	}

	@Override
	public int getEnchantmentValue(ItemStack stack) {
		return 15;
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Level level = context.m_43725_();
		Player player = context.m_43723_();
		// Only a basin whose contents a recipe takes starts the stir; an empty basin passes.
		if (player == null || !(level.m_7702_(context.m_8083_()) instanceof BasinBlockEntity basin)
				|| findMatchingRecipe(level, basin) == null) {
			return InteractionResult.PASS;
		}
		context.m_43722_().m_41784_().m_128365_(NBT_BASIN, NbtUtils.m_129224_(context.m_8083_()));
		player.m_6672_(context.m_43724_());
		return InteractionResult.CONSUME;
	}

	@Override
	public int m_8105_(ItemStack stack) {
		return SyncedServerConfig.stirringStaffWindup() + SyncedServerConfig.stirringStaffProcessing();
	}

	@Override
	public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
		CompoundTag tag = stack.m_41783_();
		// Client reached the end of the use — the basin is changed by the server only.
		if (level.f_46443_ || tag == null || !tag.m_128441_(NBT_BASIN)) return stack;
		BlockPos pos = NbtUtils.m_129239_(tag.m_128469_(NBT_BASIN));
		stack.m_41749_(NBT_BASIN);

		// Looked up again: the basin's contents may have changed while stirring.
		if (!(level.m_7702_(pos) instanceof BasinBlockEntity basin)) return stack;
		Recipe<?> recipe = findMatchingRecipe(level, basin);
		if (recipe == null || !BasinRecipe.apply(basin, recipe)) return stack;
		basin.notifyChangeOfContents();

		ToolUseEvents.post(ToolType.STIRRING_STAFF, level, pos, stack, null);
		EquipmentSlot slot = entity.m_7655_() == InteractionHand.MAIN_HAND
				? EquipmentSlot.MAINHAND
				: EquipmentSlot.OFFHAND;
		// One durability point per applied recipe.
		stack.m_41622_(1, entity, e -> e.m_21166_(slot));
		return stack;
	}

	/** Releasing early stirs nothing; the basin keeps its contents. */
	@Override
	public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
		stack.m_41749_(NBT_BASIN);
	}

	/**
	 * The recipe the staff applies to the basin, or {@code null}: the first available match of
	 * the staff's pool, then of the shapeless crafting and potion mixing recipes, filtered as
	 * StirringStaffEmi lists them.
	 */
	@Nullable
	public static Recipe<?> findMatchingRecipe(Level level, BasinBlockEntity basin) {
		for (Recipe<?> recipe : HandMadeRecipePool.getBaseRecipes(ToolType.STIRRING_STAFF, level)) {
			if (HandMadeRecipePool.isAvailable(ToolType.STIRRING_STAFF, level, recipe)
					&& BasinRecipe.match(basin, recipe)) {
				return recipe;
			}
		}
		if (AllConfigs.server().recipes.allowShapelessInMixer.get()) {
			for (Recipe<?> recipe : level.m_7465_().m_44013_(RecipeType.f_44107_)) {
				// Shapeless recipes of two or more ingredients that the press hammer does not
				// compress and automation does not ignore; the basin works the crafting recipe itself.
				if (recipe instanceof CraftingRecipe crafting && !(crafting instanceof ShapedRecipe)
						&& crafting.m_7527_().size() > 1 && !MechanicalPressBlockEntity.canCompress(crafting)
						&& !AllRecipeTypes.shouldIgnoreInAutomation(crafting)
						&& HandMadeRecipePool.isAvailable(ToolType.STIRRING_STAFF, level, crafting)
						&& BasinRecipe.match(basin, crafting)) {
					return crafting;
				}
			}
		}
		if (AllConfigs.server().recipes.allowBrewingInMixer.get()) {
			for (BasinRecipe brewing : PotionMixingRecipes.ALL) {
				if (BasinRecipe.match(basin, brewing)) return brewing;
			}
		}
		return null;
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		// No vanilla use animation; the item renderer handles the visuals.
		return UseAnim.NONE;
	}

	@OnlyIn(Dist.CLIENT)
	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(SimpleCustomRenderer.create(this, new StirringStaffRenderer()));
	}
}
