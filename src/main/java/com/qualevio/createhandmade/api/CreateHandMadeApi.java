/*
 * Static entry points that check their arguments and then hand the work to the tool item classes,
 * HandMadeRecipePool, BellowsMediaRegistry, HandMadeConfig, MaidApiHooks and ToolDamage; the class
 * keeps no state of its own. Lists are returned through List.copyOf, so callers get unmodifiable
 * copies. Guard failures never throw: lookups give null or an empty list, and operations give
 * INVALID_TARGET or CLIENT_SIDE. Each operation has a short overload that calls the full one with
 * simulate false, and with batch size 1 for transported pressing.
 */
package com.qualevio.createhandmade.api;

import com.qualevio.createhandmade.item.BellowsItem;
import com.qualevio.createhandmade.item.CrusherMortarItem;
import com.qualevio.createhandmade.item.HandSawItem;
import com.qualevio.createhandmade.item.InfusionGunItem;
import com.qualevio.createhandmade.item.MortarItem;
import com.qualevio.createhandmade.item.PointerItem;
import com.qualevio.createhandmade.item.PressHammerItem;
import com.qualevio.createhandmade.item.StirringStaffItem;
import com.qualevio.createhandmade.recipe.HandMadeRecipePool;
import com.qualevio.createhandmade.recipe.ToolType;
import com.simibubi.create.content.kinetics.fan.processing.FanProcessingType;
import com.simibubi.create.content.logistics.filter.FilterItemStack;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.IItemHandler;

/**
 * Public facade over the internal tool, recipe and config classes. Wraps internal
 * classes so they can change without breaking external code.
 */
public final class CreateHandMadeApi {
    public static final int API_VERSION = 3;

    /**
     * Private so the class cannot be created; every member is static.
     */
    private CreateHandMadeApi() {}

    /**
     * Returns the unfiltered base pool; a null level gives an empty list before the pool is asked.
     * List.copyOf throws NullPointerException on null elements, so the pool's list must contain
     * none.
     */
    public static List<Recipe<?>> recipesFor(ToolType tool, Level level) {
        if (level == null) {
            return List.of();
        }
        return List.copyOf(HandMadeRecipePool.getBaseRecipes(tool, level));
    }

    /** Base recipes for the tool after the config filters are applied. */
    public static List<Recipe<?>> recipesForFiltered(ToolType tool, Level level) {
        // An empty base pool returns List.of() right away, so applyFilter only ever sees a
        // non-empty list. Unlike recipesFor, level goes to getBaseRecipes without a null check.
        List<Recipe<?>> base = HandMadeRecipePool.getBaseRecipes(tool, level);
        if (base.isEmpty()) {
            return List.of();
        }
        return List.copyOf(HandMadeRecipePool.applyFilter(tool, level, base));
    }

    @Nullable
    public static Recipe<?> findRecipeFor(ToolType tool, Level level, ItemStack input) {
        // A null level, a null input or an input for which m_41619_ is true returns null before
        // any tool-specific lookup runs.
        if (level == null || input == null || input.m_41619_()) {
            return null;
        }
        // Each mode uses its own lookup: the hand saw asks its item class for cutting recipes,
        // stonecutting scans the pool through firstMatch, and pressing and both mortars delegate
        // to their item classes. Any other tool, such as PRESS_HAMMER_BASIN or STIRRING_STAFF,
        // reaches default.
        return switch (tool) {
            case HAND_SAW -> {
                List<Recipe<?>> cutting = HandSawItem.getCuttingRecipes(level, input);
                // Only the first entry from getCuttingRecipes is used, so that method's ordering
                // decides which recipe wins; an empty list yields null.
                yield cutting.isEmpty() ? null : cutting.get(0);
            }
            case HAND_SAW_STONECUTTING ->
                firstMatch(tool, recipesFor(tool, level), input, level);
            case PRESS_HAMMER_DEPOT -> PressHammerItem.findPressingRecipe(level, input);
            case MORTAR -> MortarItem.findRecipe(level, input);
            case CRUSHER_MORTAR -> CrusherMortarItem.findRecipe(level, input);
            // Other tools have no single-input recipe lookup.
            default -> null;
        };
    }

    @Nullable
    public static RecipeMatch findRecipeMatchFor(ToolType tool, Level level, ItemStack input) {
        // Reuses findRecipeFor, so the same null rules apply, and a non-null recipe means level
        // was non-null. The id from recipeIdOf may still be null, which RecipeMatch.hasId reports.
        Recipe<?> recipe = findRecipeFor(tool, level, input);
        if (recipe == null) {
            return null;
        }
        return new RecipeMatch(recipe, HandMadeRecipePool.recipeIdOf(level, recipe));
    }

    @Nullable
    public static ToolType toolTypeOf(ItemStack stack) {
        // A null stack or one for which m_41619_ is true is not a tool.
        if (stack == null || stack.m_41619_()) {
            return null;
        }
        // The instanceof checks run in order and the first match wins. If one of these item
        // classes extended another, the earlier check would decide. Only the primary mode is
        // returned: a saw gives HAND_SAW and a hammer gives PRESS_HAMMER_DEPOT, never the
        // stonecutting or basin modes.
        var item = stack.m_41720_();
        if (item instanceof HandSawItem) {
            return ToolType.HAND_SAW;
        }
        if (item instanceof PressHammerItem) {
            return ToolType.PRESS_HAMMER_DEPOT;
        }
        if (item instanceof MortarItem) {
            return ToolType.MORTAR;
        }
        if (item instanceof CrusherMortarItem) {
            return ToolType.CRUSHER_MORTAR;
        }
        if (item instanceof StirringStaffItem) {
            return ToolType.STIRRING_STAFF;
        }
        if (item instanceof InfusionGunItem) {
            return ToolType.INFUSION_GUN;
        }
        if (item instanceof PointerItem) {
            return ToolType.POINTER;
        }
        if (item instanceof BellowsItem) {
            return ToolType.BELLOWS;
        }
        return null;
    }

    /**
     * Every {@link ToolType} this item satisfies. Empty when the stack is not a hand-made tool.
     * Dual-mode tools (hand saw, press hammer) return both of their modes.
     */
    public static List<ToolType> toolTypesOf(ItemStack stack) {
        // Builds on toolTypeOf's primary mode. For example, a press hammer stack gives
        // [PRESS_HAMMER_BASIN, PRESS_HAMMER_DEPOT] with the basin mode first, and a mortar gives
        // [MORTAR].
        ToolType primary = toolTypeOf(stack);
        if (primary == null) {
            return List.of();
        }
        return switch (primary) {
            case HAND_SAW -> List.of(ToolType.HAND_SAW, ToolType.HAND_SAW_STONECUTTING);
            case PRESS_HAMMER_DEPOT -> List.of(ToolType.PRESS_HAMMER_BASIN, ToolType.PRESS_HAMMER_DEPOT);
            default -> List.of(primary);
        };
    }

    /**
     * True exactly when the stack's item is an instance of one of the eight classes checked in
     * toolTypeOf.
     */
    public static boolean isHandMadeTool(ItemStack stack) {
        return toolTypeOf(stack) != null;
    }

    @Nullable
    private static Recipe<?> firstMatch(ToolType tool, List<Recipe<?>> recipes, ItemStack input, Level level) {
        // An empty list returns null before the handler is built.
        if (recipes.isEmpty()) {
            return null;
        }
        // The input goes into a one-slot handler as input.m_255036_(1). The RecipeWrapper around
        // it is the container that Recipe.m_5818_ receives.
        net.minecraftforge.items.ItemStackHandler handler = new net.minecraftforge.items.ItemStackHandler(1);
        handler.setStackInSlot(0, input.m_255036_(1));
        net.minecraftforge.items.wrapper.RecipeWrapper wrapper =
            new net.minecraftforge.items.wrapper.RecipeWrapper(handler);
        for (Recipe<?> recipe : recipes) {
            // isAvailable is tested first, and && short-circuits, so a recipe that fails it is
            // never matched. The first recipe in list order that passes both tests is returned.
            if (HandMadeRecipePool.isAvailable(tool, level, recipe) && recipe.m_5818_(wrapper, level)) {
                return recipe;
            }
        }
        return null;
    }

    /**
     * Forwards without null checks; null handling is left to the pool.
     */
    public static boolean isRecipeDisabled(ToolType tool, net.minecraft.resources.ResourceLocation recipeId) {
        return HandMadeRecipePool.isRecipeDisabled(tool, recipeId);
    }

    @Nullable
    public static net.minecraft.resources.ResourceLocation recipeIdOf(Level level, Recipe<?> recipe) {
        if (level == null) {
            return null;
        }
        return HandMadeRecipePool.recipeIdOf(level, recipe);
    }

    // --- Bellows media --------------------------------------------------------------------

    /**
     * Every media processing-type id the stack resolves to. Empty when nothing resolves.
     */
    public static List<net.minecraft.resources.ResourceLocation> bellowsMediaTypes(ItemStack stack) {
        // Null stacks and stacks for which m_41619_ is true give an empty list without consulting
        // the registry.
        if (stack == null || stack.m_41619_()) {
            return List.of();
        }
        return List.copyOf(com.qualevio.createhandmade.bellows.BellowsMediaRegistry.resolveAll(stack));
    }

    /**
     * Returns false for null or m_41619_ stacks before the registry is asked.
     */
    public static boolean isBellowsMedia(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        return com.qualevio.createhandmade.bellows.BellowsMediaRegistry.isMedia(stack);
    }

    /** Inverse lookup: the item stacks registered for the given media processing-type id. */
    public static List<ItemStack> bellowsMediaItems(net.minecraft.resources.ResourceLocation typeId) {
        // A null id gives an empty list instead of reaching the registry.
        if (typeId == null) {
            return List.of();
        }
        return List.copyOf(com.qualevio.createhandmade.bellows.BellowsMediaRegistry.getMediaFor(typeId));
    }

    /**
     * A null id is reported as not disabled.
     */
    public static boolean isBellowsTypeDisabled(net.minecraft.resources.ResourceLocation typeId) {
        if (typeId == null) {
            return false;
        }
        return com.qualevio.createhandmade.bellows.BellowsMediaRegistry.isTypeDisabled(typeId);
    }

    // --- Infusion gun ---------------------------------------------------------------------

    public static int infusionGunCapacity() {
        return com.qualevio.createhandmade.item.contents.InfusionGunContents.CAPACITY;
    }

    /** Snapshot of the gun's stored fluid; empty contents when the gun stack is missing or empty. */
    public static com.qualevio.createhandmade.item.contents.InfusionGunContents infusionGunContents(ItemStack gun) {
        // A missing or empty gun gets a new contents object wrapping FluidStack.EMPTY, so callers
        // always receive a non-null value.
        if (gun == null || gun.m_41619_()) {
            return new com.qualevio.createhandmade.item.contents.InfusionGunContents(
                net.minecraftforge.fluids.FluidStack.EMPTY);
        }
        return InfusionGunItem.getContents(gun);
    }

    /** Replace the gun's stored fluid. */
    public static void setInfusionGunContents(ItemStack gun,
                                              @Nullable com.qualevio.createhandmade.item.contents.InfusionGunContents contents) {
        // Writes nothing to a null or empty gun; contents, null or not, is passed straight to
        // setContents.
        if (gun == null || gun.m_41619_()) {
            return;
        }
        InfusionGunItem.setContents(gun, contents);
    }

    /** Fluid available from the source at {@code pos}; empty when level or pos is missing. */
    public static net.minecraftforge.fluids.FluidStack fluidSourceAt(Level level, BlockPos pos) {
        // A null level or position returns FluidStack.EMPTY instead of querying the source.
        if (level == null || pos == null) {
            return net.minecraftforge.fluids.FluidStack.EMPTY;
        }
        return InfusionGunItem.getFluidFromSource(level, pos);
    }

    // --- Stone Mortar & Pestle -------------------------------------------------------------

    public static com.qualevio.createhandmade.item.contents.MortarContents mortarContents(ItemStack stack) {
        // No guard here: null and empty stacks are handled entirely by fromStackOrEmpty.
        return com.qualevio.createhandmade.item.contents.MortarContents.fromStackOrEmpty(stack);
    }

    public static void setMortarContents(ItemStack stack,
                                         @Nullable com.qualevio.createhandmade.item.contents.MortarContents contents) {
        if (stack == null || stack.m_41619_()) {
            return;
        }
        // A null contents clears the stored data from the stack instead of writing an empty
        // record.
        if (contents == null) {
            com.qualevio.createhandmade.item.contents.MortarContents.clearFromStack(stack);
        } else {
            contents.writeToStack(stack);
        }
    }

    /** Total grind ticks for the plain mortar or the crusher mortar. */
    public static int mortarProcessingTicks(boolean crusherMortar) {
        // The flag picks the crusher or the plain mortar value from the synced server config, so
        // the result follows the server's current settings.
        return crusherMortar
            ? HandMadeConfig.crusherMortarProcessingTicks()
            : HandMadeConfig.mortarProcessingTicks();
    }

    // --- Recipe lookup ----------------------------------------------------------------------

    public static java.util.List<Recipe<?>> handSawRecipes(Level level, ItemStack input) {
        // Unlike findRecipeFor, the arguments reach getCuttingRecipes unchecked and every cutting
        // recipe is returned, not just the first.
        return HandSawItem.getCuttingRecipes(level, input);
    }

    @Nullable
    public static Recipe<?> findPressingRecipe(Level level, ItemStack input) {
        // The same guards as findRecipeFor; a rejected input returns null before PressHammerItem
        // is called.
        if (level == null || input == null || input.m_41619_()) {
            return null;
        }
        return PressHammerItem.findPressingRecipe(level, input);
    }

    // --- High-level operations (server only) ------------------------------------------------

    public static HandMadeResult pressBasin(Level level, BlockPos pos, @Nullable FilterItemStack filter) {
        // Runs the press for real by passing simulate false.
        return pressBasin(level, pos, filter, false);
    }

    public static HandMadeResult pressBasin(Level level, BlockPos pos, @Nullable FilterItemStack filter,
                                            boolean simulate) {
        if (level == null || pos == null) {
            return HandMadeResult.INVALID_TARGET;
        }
        // The level is checked for null before f_46443_ is read, so a null level reports
        // INVALID_TARGET and never CLIENT_SIDE.
        if (level.f_46443_) {
            return HandMadeResult.CLIENT_SIDE;
        }
        return PressHammerItem.tryPressBasin(level, pos, filter, simulate);
    }

    public static HandMadeResult pressTransported(Level level, BlockPos pos,
                                                  @Nullable FilterItemStack filter) {
        // Presses a batch of 1 with simulate false.
        return pressTransported(level, pos, filter, 1, false);
    }

    public static HandMadeResult pressTransported(Level level, BlockPos pos,
                                                  @Nullable FilterItemStack filter,
                                                  int batchSize, boolean simulate) {
        if (level == null || pos == null) {
            return HandMadeResult.INVALID_TARGET;
        }
        if (level.f_46443_) {
            return HandMadeResult.CLIENT_SIDE;
        }
        // batchSize is passed through without a range check.
        return PressHammerItem.tryPressTransported(level, pos, filter, batchSize, simulate);
    }

    public static HandMadeResult grindMortarOnce(Level level, LivingEntity entity,
                                                 ItemStack mortar,
                                                 @Nullable IItemHandler inputInv,
                                                 @Nullable IItemHandler outputInv,
                                                 @Nullable FilterItemStack filter,
                                                 boolean crusherMortar) {
        // Real grind: simulate false.
        return grindMortarOnce(level, entity, mortar, inputInv, outputInv, filter, crusherMortar, false);
    }

    public static HandMadeResult grindMortarOnce(Level level, LivingEntity entity,
                                                 ItemStack mortar,
                                                 @Nullable IItemHandler inputInv,
                                                 @Nullable IItemHandler outputInv,
                                                 @Nullable FilterItemStack filter,
                                                 boolean crusherMortar,
                                                 boolean simulate) {
        // The checks run in a fixed order: null level, then f_46443_, then entity and mortar. For
        // example, a call on a level with f_46443_ set and a null entity returns CLIENT_SIDE, not
        // INVALID_TARGET.
        if (level == null) {
            return HandMadeResult.INVALID_TARGET;
        }
        if (level.f_46443_) {
            return HandMadeResult.CLIENT_SIDE;
        }
        if (entity == null || mortar == null || mortar.m_41619_()) {
            return HandMadeResult.INVALID_TARGET;
        }
        // The flag selects which item class runs the grind. Null inventories and a null filter are
        // passed through, and their meaning is up to tryGrindOnce.
        return crusherMortar
            ? CrusherMortarItem.tryGrindOnce(level, entity, mortar, inputInv, outputInv, filter, simulate)
            : MortarItem.tryGrindOnce(level, entity, mortar, inputInv, outputInv, filter, simulate);
    }

    @Nullable
    public static IFluidHandler fluidHandlerAt(Level level, BlockPos pos) {
        // Only null arguments are rejected; there is no f_46443_ check, so this also runs on a
        // client level.
        if (level == null || pos == null) {
            return null;
        }
        return InfusionGunItem.getFluidHandler(level, pos);
    }

    public static HandMadeResult injectItems(Level level, BlockPos pos, LivingEntity entity,
                                             ItemStack gun, @Nullable FilterItemStack filter) {
        return injectItems(level, pos, entity, gun, filter, false);
    }

    public static HandMadeResult injectItems(Level level, BlockPos pos, LivingEntity entity,
                                             ItemStack gun, @Nullable FilterItemStack filter,
                                             boolean simulate) {
        if (level == null || pos == null) {
            return HandMadeResult.INVALID_TARGET;
        }
        if (level.f_46443_) {
            return HandMadeResult.CLIENT_SIDE;
        }
        // The entity and gun are checked only after the side check, following the same order as
        // grindMortarOnce.
        if (entity == null || gun == null || gun.m_41619_()) {
            return HandMadeResult.INVALID_TARGET;
        }
        return InfusionGunItem.tryInjectItems(level, pos, entity, gun, filter, simulate);
    }

    public static HandMadeResult storeFluid(Level level, BlockPos pos, LivingEntity entity, ItemStack gun) {
        return storeFluid(level, pos, entity, gun, false);
    }

    public static HandMadeResult storeFluid(Level level, BlockPos pos, LivingEntity entity, ItemStack gun,
                                            boolean simulate) {
        if (level == null || pos == null) {
            return HandMadeResult.INVALID_TARGET;
        }
        if (level.f_46443_) {
            return HandMadeResult.CLIENT_SIDE;
        }
        // Same guard order as injectItems: null target, then client side, then missing entity or
        // gun.
        if (entity == null || gun == null || gun.m_41619_()) {
            return HandMadeResult.INVALID_TARGET;
        }
        return InfusionGunItem.tryStoreFluid(level, pos, entity, gun, simulate);
    }

    public static void extractFluidTick(Level level, BlockPos pos, LivingEntity entity,
                                        ItemStack gun, int rate) {
        // Returns void, so a rejected call is silent. It is meant to run repeatedly, and rate is
        // passed on unchecked.
        if (level == null || level.f_46443_ || pos == null) {
            return;
        }
        if (entity == null || gun == null || gun.m_41619_()) {
            return;
        }
        InfusionGunItem.tryExtractTick(level, pos, entity, gun, rate);
    }

    // --- Pointer ----------------------------------------------------------------------------

    @Nullable
    public static Recipe<?> findPointerRecipe(Level level, ItemStack target, ItemStack tool) {
        if (level == null || target == null || target.m_41619_()) {
            return null;
        }
        // A lookup needs both a non-empty target and a non-empty tool; either one missing returns
        // null.
        if (tool == null || tool.m_41619_()) {
            return null;
        }
        return PointerItem.findRecipe(level, target, tool);
    }

    public static boolean isPointerApplicationRecipe(@Nullable Recipe<?> recipe) {
        // Passes the nullable recipe straight through, so null handling lies with PointerItem.
        return PointerItem.isApplicationRecipe(recipe);
    }

    // --- Stirring Staff ---------------------------------------------------------------------

    @Nullable
    public static Recipe<?> findStirringRecipe(Level level, BasinBlockEntity basin) {
        // Looks up against a basin object the caller already holds.
        if (level == null || basin == null) {
            return null;
        }
        return StirringStaffItem.findMatchingRecipe(level, basin);
    }

    @Nullable
    public static Recipe<?> findStirringRecipe(Level level, BlockPos pos) {
        if (level == null || pos == null) {
            return null;
        }
        // The pattern test rejects a null result and any type other than BasinBlockEntity, and
        // both cases return null.
        if (!(level.m_7702_(pos) instanceof BasinBlockEntity basin)) {
            return null;
        }
        return StirringStaffItem.findMatchingRecipe(level, basin);
    }

    // --- Bellows ----------------------------------------------------------------------------

    public static boolean bellowsCanProcess(Level level, ItemStack media, FanProcessingType type) {
        // Any null argument, or media for which m_41619_ is true, gives false without asking
        // BellowsItem.
        if (level == null || media == null || media.m_41619_() || type == null) {
            return false;
        }
        return BellowsItem.canProcess(level, media, type);
    }

    public static HandMadeResult applyBellows(Level level, BlockPos pos, FanProcessingType type) {
        return applyBellows(level, pos, type, false);
    }

    public static HandMadeResult applyBellows(Level level, BlockPos pos, FanProcessingType type, boolean simulate) {
        // A null processing type counts as an invalid target, just like a missing level or
        // position.
        if (level == null || pos == null || type == null) {
            return HandMadeResult.INVALID_TARGET;
        }
        if (level.f_46443_) {
            return HandMadeResult.CLIENT_SIDE;
        }
        return BellowsItem.applyToTarget(level, pos, type, simulate);
    }

    // --- Tool durability --------------------------------------------------------------------

    /**
     * Deal one use of durability damage and break the tool when it runs out.
     * Maid rules from {@code MaidApiHooks} are tried first; otherwise the item's own
     * durability is used.
     */
    public static void damageTool(ItemStack stack, LivingEntity entity) {
        // A null or empty stack, or a null entity, does nothing.
        if (stack == null || stack.m_41619_() || entity == null) {
            return;
        }
        // Durability is only changed when the entity's level does not have f_46443_ set.
        if (entity.m_9236_().f_46443_) {
            return;
        }
        // Tries the maid rules with an amount of 1. A true result ends the call, so the stack is
        // not damaged a second time through breakTool.
        if (com.qualevio.createhandmade.compat.MaidApiHooks.damageToolWithMaidRules(stack, entity, 1)) {
            return;
        }
        com.qualevio.createhandmade.api.ToolDamage.breakTool(stack, entity);
    }
}
