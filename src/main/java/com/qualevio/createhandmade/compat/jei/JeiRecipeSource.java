/*
 * Reads the recipe snapshot that JEI keeps on the client and turns it into lists for display
 * categories. Some results are raw recipe holders filtered by type, class, disabled id and an
 * optional predicate; others are flattened input-to-result entries for stonecutting and bellows
 * cooking. Every collector gets the snapshot through recipeMap, which substitutes RecipeMap.EMPTY
 * when nothing is synced, and then returns early with nothing added. The append methods add to a
 * list owned by the caller, so calling them in sequence merges several types into one list. No
 * state is kept between calls, and each call scans the current snapshot again.
 */
package com.qualevio.createhandmade.compat.jei;

import com.qualevio.createhandmade.CreateHandMade;
import com.qualevio.createhandmade.compat.jei.display.BellowsCookingDisplay;
import com.qualevio.createhandmade.recipe.FanType;
import com.qualevio.createhandmade.recipe.HandMadeBellowsRecipe;
import com.qualevio.createhandmade.recipe.HandMadeRecipeFilters;
import com.qualevio.createhandmade.recipe.HandMadeRecipeTypes;
import com.qualevio.createhandmade.recipe.HandMadeTool;
import com.zurrtum.create.AllRecipeTypes;
import com.zurrtum.create.content.fluids.transfer.FillingInput;
import com.zurrtum.create.content.kinetics.deployer.ItemApplicationRecipe;
import com.zurrtum.create.content.processing.basin.BasinRecipe;
import com.zurrtum.create.content.processing.recipe.ProcessingOutput;
import com.zurrtum.create.foundation.recipe.CreateRecipe;
import com.zurrtum.create.foundation.recipe.CreateSingleStackRollableRecipe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import mezz.jei.common.Internal;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeMap;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleItemRecipe;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;

import org.jetbrains.annotations.Nullable;

/**
 * 统一配方访问门面。
 *
 * <p>入口按“配方类型”收集原版配方与 L3 变体，Category/Kind 只关注展示格式。
 *
 * <p>数据源始终是 {@link mezz.jei.common.Internal#getClientSyncedRecipes()}
 * 的客户端同步快照；快照未同步或缺失时按空配方处理。
 */
public final class JeiRecipeSource {

    /**
     * Static-only helper; the private constructor prevents instances.
     */
    private JeiRecipeSource() {}

    // ==================================================================
    // 配方类型句柄（供 Category 的 getRecipeType）
    // ==================================================================

    public static RecipeType<?> l3Tool() {
        return HandMadeRecipeTypes.TOOL_RECIPE.getType();
    }

    /**
     * Like the other type handles, this returns the object that the collectors compare by identity
     * against each recipe's getType().
     */
    public static RecipeType<?> l3Stonecutting() {
        return HandMadeRecipeTypes.STONECUTTING_RECIPE.getType();
    }

    public static RecipeType<?> l3Bellows() {
        return HandMadeRecipeTypes.BELLOWS_RECIPE.getType();
    }

    /**
     * 读取客户端配方同步快照（不进缓存）；未同步/缺失时按空表处理。
     */
    public static RecipeMap recipeMap() {
        // The map is not cached, so a snapshot that syncs later is picked up on the next call.
        // Callers detect this fallback by comparing the result with RecipeMap.EMPTY by reference.
        if (!Internal.hasClientSyncedRecipes()) {
            CreateHandMade.LOGGER.debug("JEI 客户端配方快照尚未同步（hasClientSyncedRecipes=false），本次按空配方处理");
            return RecipeMap.EMPTY;
        }
        RecipeMap map = Internal.getClientSyncedRecipes();
        if (map == null) {
            CreateHandMade.LOGGER.debug("JEI 客户端配方快照为 null，本次按空配方处理");
            return RecipeMap.EMPTY;
        }
        return map;
    }

    // ==================================================================
    // 按类型通用收集
    // ==================================================================

    /**
     * 收集某配方类型的全部配方（顺序由 {@link RecipeMap#byType} 决定）。
     */
    public static <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> of(RecipeType<T> type) {
        RecipeMap map = recipeMap();
        if (map == RecipeMap.EMPTY) {
            return List.of();
        }
        // Both the no-snapshot case and the no-recipe case return List.of(). Otherwise the result
        // is an immutable copy in byType order, so callers cannot change the snapshot's collection
        // through it.
        Collection<RecipeHolder<T>> all = map.byType(type);
        if (all.isEmpty()) {
            return List.of();
        }
        return List.copyOf(all);
    }

    /**
     * 按可旋转配方类型 + 可选逐条谓词收集。
     *
     * tool 非 null 时按其过滤被禁用的配方 id；不需要过滤时传 null。
     */
    public static void appendRollable(
        List<RecipeHolder<CreateSingleStackRollableRecipe>> target,
        RecipeType<?> type,
        @Nullable HandMadeTool tool,
        @Nullable Predicate<CreateSingleStackRollableRecipe> keep
    ) {
        // Scans every recipe instead of using byType, matching getType() by identity and then the
        // concrete class. A recipe of the right type but another class is skipped without any log.
        RecipeMap map = recipeMap();
        if (map == RecipeMap.EMPTY) return;
        for (RecipeHolder<?> holder : map.values()) {
            if (holder.value().getType() != type) continue;
            if (!(holder.value() instanceof CreateSingleStackRollableRecipe recipe)) continue;
            // The disabled-id check runs before the predicate, so keep is never called for a
            // disabled recipe.
            if (tool != null && HandMadeRecipeFilters.isDisabled(tool, holder.id().identifier()))
                continue;
            if (keep != null && !keep.test(recipe)) continue;
            // The cast only changes the generic view of the holder; the instanceof check above has
            // already confirmed the value's class.
            target.add((RecipeHolder<CreateSingleStackRollableRecipe>) holder);
        }
    }

    /** 便捷方法：按可旋转配方类型与工具收集，不带谓词。 */
    public static List<RecipeHolder<CreateSingleStackRollableRecipe>> rollable(RecipeType<?> type, HandMadeTool tool) {
        // Builds a fresh list on each call, so unlike appendRollable the result holds only this
        // type's recipes.
        List<RecipeHolder<CreateSingleStackRollableRecipe>> list = new ArrayList<>();
        appendRollable(list, type, tool, null);
        return list;
    }

    // ==================================================================
    // 锯：原版石切 + l3 石切 合并为「原料 → 成品」清单
    // ==================================================================

    /**
     * 把原版 {@link RecipeType#STONECUTTING} 与 {@link HandMadeRecipeTypes#STONECUTTING_RECIPE}
     * 合并，产出 (原料, 成品模板)；跳过自动化中应忽略的配方，并按 id 过滤被禁用者。
     */
    public static List<StonecuttingEntry> stonecutting() {
        List<StonecuttingEntry> list = new ArrayList<>();
        // Vanilla entries come first and L3 entries follow. Both pass the same
        // HAND_SAW_STONECUTTING disabled filter, and no de-duplication is done between the two
        // groups.
        appendStonecutting(list, RecipeType.STONECUTTING);
        appendStonecutting(list, l3Stonecutting());
        return list;
    }

    /**
     * 石切条目：配方 id、原料与成品模板。
     */
    public record StonecuttingEntry(Identifier id, Ingredient input, ItemStackTemplate result) {}

    /**
     * Recipes that are ignored in automation, that are not SingleItemRecipe, or that are disabled
     * for the hand saw are dropped before any result is built.
     */
    private static void appendStonecutting(List<StonecuttingEntry> target, RecipeType<?> type) {
        RecipeMap map = recipeMap();
        if (map == RecipeMap.EMPTY) return;
        for (RecipeHolder<?> holder : map.values()) {
            if (holder.value().getType() != type) continue;
            // 跳过自动化中应忽略的配方
            if (AllRecipeTypes.shouldIgnoreInAutomation(holder)) continue;
            if (!(holder.value() instanceof SingleItemRecipe single)) continue;
            if (HandMadeRecipeFilters.isDisabled(HandMadeTool.HAND_SAW_STONECUTTING, holder.id().identifier())) continue;
            // The recipe is assembled against an empty stack only to read its result. A recipe
            // whose result comes back empty is left out, so the template is always built from a
            // non-empty stack.
            ItemStack result = single.assemble(new SingleRecipeInput(ItemStack.EMPTY));
            if (result.isEmpty()) continue;
            target.add(new StonecuttingEntry(
                holder.id().identifier(),
                single.input(),
                ItemStackTemplate.fromNonEmptyStack(result)
            ));
        }
    }

    // ==================================================================
    // basin + application
    // ==================================================================

    public static void appendBasin(
        List<RecipeHolder<BasinRecipe>> target,
        RecipeType<?> type,
        @Nullable HandMadeTool gate,
        @Nullable Predicate<BasinRecipe> keep
    ) {
        // Uses the same scan and check order as appendRollable, with gate playing the role of
        // tool.
        RecipeMap map = recipeMap();
        if (map == RecipeMap.EMPTY) return;
        for (RecipeHolder<?> holder : map.values()) {
            if (holder.value().getType() != type) continue;
            if (!(holder.value() instanceof BasinRecipe recipe)) continue;
            if (gate != null && HandMadeRecipeFilters.isDisabled(gate, holder.id().identifier())) continue;
            if (keep != null && !keep.test(recipe)) continue;
            // The cast goes through RecipeHolder<?> to widen the holder's generic type; the class
            // was already checked above.
            @SuppressWarnings("unchecked")
            RecipeHolder<BasinRecipe> view = (RecipeHolder<BasinRecipe>) (RecipeHolder<?>) holder;
            target.add(view);
        }
    }

    public static void appendApplication(
        List<RecipeHolder<ItemApplicationRecipe>> target,
        RecipeType<?> type,
        @Nullable HandMadeTool gate,
        @Nullable Predicate<ItemApplicationRecipe> keep
    ) {
        RecipeMap map = recipeMap();
        if (map == RecipeMap.EMPTY) return;
        for (RecipeHolder<?> holder : map.values()) {
            if (holder.value().getType() != type) continue;
            if (!(holder.value() instanceof ItemApplicationRecipe recipe)) continue;
            if (gate != null && HandMadeRecipeFilters.isDisabled(gate, holder.id().identifier())) continue;
            if (keep != null && !keep.test(recipe)) continue;
            @SuppressWarnings("unchecked")
            RecipeHolder<ItemApplicationRecipe> view =
                (RecipeHolder<ItemApplicationRecipe>) (RecipeHolder<?>) holder;
            target.add(view);
        }
    }

    // ==================================================================
    // 鼓风加热：blasting/smoking/smelting → BellowsCookingDisplay
    // ==================================================================

    /**
     * 鼓风（BLASTING）：展示输入未被 smoking 覆盖的 blasting 配方，以及输入未被
     * blasting/smoking 覆盖的 smelting 配方；烟熏（SMOKING）：展示全部 smoking 配方。
     * 两者都追加对应风扇类型的 L3 鼓风配方。
     */
    public static List<BellowsCookingDisplay> bellowsCooking(FanType fanType) {
        // The snapshot is read once here and passed to every helper, so all parts of one result
        // come from the same map.
        RecipeMap map = recipeMap();
        if (map == RecipeMap.EMPTY) return List.of();
        // Both lists are built once and then reused as overlap pools when blasting and smelting
        // entries are checked.
        List<RecipeHolder<?>> blasting = singleItemRecipes(map, RecipeType.BLASTING);
        List<RecipeHolder<?>> smoking = singleItemRecipes(map, RecipeType.SMOKING);

        // Without a client level there is no display context. In that case addCooking skips every
        // overlap check, so every automatable recipe is shown.
        ClientLevel level = Minecraft.getInstance().level;
        ContextMap ctx = level == null ? null : SlotDisplayContext.fromLevel(level);

        List<BellowsCookingDisplay> list = new ArrayList<>();
        // For example, if iron ore has both a smelting and a blasting recipe, BLASTING shows only
        // the blasting one. That blasting recipe is itself dropped only if an automatable smoking
        // recipe also matches iron ore.
        if (fanType == FanType.BLASTING) {
            for (RecipeHolder<?> holder : blasting) {
                addCooking(list, holder, level, ctx, null, smoking);
            }
            for (RecipeHolder<?> holder : singleItemRecipes(map, RecipeType.SMELTING)) {
                addCooking(list, holder, level, ctx, blasting, smoking);
            }
        } else if (fanType == FanType.SMOKING) {
            for (RecipeHolder<?> holder : smoking) {
                addCooking(list, holder, level, ctx, null, null);
            }
        }
        // L3 bellows recipes are added after the vanilla ones for either fan type. Any other fan
        // type gets only L3 entries.
        appendBellowsCookingL3(list, map, fanType);
        return list;
    }

    /**
     * This helper applies no automation or disabled filter; addCooking applies CAN_BE_AUTOMATED to
     * each recipe later.
     */
    private static List<RecipeHolder<?>> singleItemRecipes(RecipeMap map, RecipeType<?> type) {
        List<RecipeHolder<?>> out = new ArrayList<>();
        for (RecipeHolder<?> holder : map.values()) {
            if (holder.value().getType() != type) continue;
            if (!(holder.value() instanceof SingleItemRecipe)) continue;
            out.add(holder);
        }
        return out;
    }

    private static void addCooking(
        List<BellowsCookingDisplay> target,
        RecipeHolder<?> holder,
        @Nullable ClientLevel level,
        @Nullable ContextMap ctx,
        @Nullable Collection<RecipeHolder<?>> preferHigherA,
        @Nullable Collection<RecipeHolder<?>> preferHigherB
    ) {
        // Recipes that cannot be automated are dropped before any overlap test or assembly.
        if (!AllRecipeTypes.CAN_BE_AUTOMATED.test(holder)) return;
        if (!(holder.value() instanceof SingleItemRecipe single)) return;
        // Overlap is tested only when at least one pool is given and a level with its context
        // exists. A null pool means that category has no priority over this recipe.
        if (level != null && ctx != null && (preferHigherA != null || preferHigherB != null)) {
            // Only the first stack resolved from the ingredient's display is tested. An ingredient
            // whose other items are covered by a higher-priority recipe therefore still shows, and
            // an empty sample drops the recipe.
            ItemStack sample = resolveInputStack(single.input(), ctx);
            if (sample.isEmpty()) return;
            SingleRecipeInput input = new SingleRecipeInput(sample);
            if (preferHigherA != null && hasMatching(preferHigherA, input, level)) return;
            if (preferHigherB != null && hasMatching(preferHigherB, input, level)) return;
        }
        // As in stonecutting, assembly with an empty stack is used only to read the result, and an
        // empty result is skipped.
        ItemStack result = single.assemble(new SingleRecipeInput(ItemStack.EMPTY));
        if (result.isEmpty()) return;
        target.add(new BellowsCookingDisplay(
            holder.id().identifier(),
            single.input(),
            ItemStackTemplate.fromNonEmptyStack(result)
        ));
    }

    private static boolean hasMatching(
        Collection<RecipeHolder<?>> pool,
        SingleRecipeInput input,
        ClientLevel level
    ) {
        // A pool recipe counts only if it both matches the sample and can be automated. The first
        // such hit ends the scan.
        for (RecipeHolder<?> other : pool) {
            if (!(other.value() instanceof SingleItemRecipe otherSing)) continue;
            if (otherSing.matches(input, level) && AllRecipeTypes.CAN_BE_AUTOMATED.test(other)) {
                return true;
            }
        }
        return false;
    }

    private static ItemStack resolveInputStack(Ingredient ingredient, ContextMap ctx) {
        return ingredient.display().resolveForFirstStack(ctx);
    }

    private static void appendBellowsCookingL3(List<BellowsCookingDisplay> target, RecipeMap map, FanType fanType) {
        // L3 entries skip the disabled-id and automation filters that the vanilla cooking recipes
        // go through.
        RecipeType<?> type = l3Bellows();
        for (RecipeHolder<?> holder : map.values()) {
            if (holder.value().getType() != type) continue;
            if (!(holder.value() instanceof HandMadeBellowsRecipe bellows)) continue;
            if (bellows.fanType() != fanType) continue;
            // Only the first output becomes the displayed result, so any further outputs of the
            // recipe are not shown here.
            List<ProcessingOutput> outs = bellows.results();
            if (outs.isEmpty()) continue;
            ItemStack primary = outs.getFirst().create();
            if (primary.isEmpty()) continue;
            target.add(new BellowsCookingDisplay(
                holder.id().identifier(),
                bellows.ingredient(),
                ItemStackTemplate.fromNonEmptyStack(primary)
            ));
        }
    }

    // ==================================================================
    // 灌注：按类型收集 CreateRecipe<FillingInput>
    // ==================================================================

    public static void appendFilling(
        List<RecipeHolder<CreateRecipe<FillingInput>>> target,
        RecipeType<?> type,
        @Nullable HandMadeTool gate,
        @Nullable Predicate<CreateRecipe<FillingInput>> keep
    ) {
        RecipeMap map = recipeMap();
        if (map == RecipeMap.EMPTY) return;
        for (RecipeHolder<?> holder : map.values()) {
            if (holder.value().getType() != type) continue;
            // Only the raw CreateRecipe class is checked; the FillingInput type argument is taken
            // for granted from the recipe type.
            if (!(holder.value() instanceof CreateRecipe<?> recipe)) continue;
            if (gate != null && HandMadeRecipeFilters.isDisabled(gate, holder.id().identifier())) continue;
            // The predicate sees the recipe already cast, and it runs only after the disabled-id
            // gate has passed.
            if (keep != null && !keep.test((CreateRecipe<FillingInput>) recipe)) continue;
            @SuppressWarnings("unchecked")
            RecipeHolder<CreateRecipe<FillingInput>> view =
                (RecipeHolder<CreateRecipe<FillingInput>>) (RecipeHolder<?>) holder;
            target.add(view);
        }
    }
}
