/*
 * Fills the bellows EMI categories from the level's recipes. The blasting and smoking categories
 * come from cooking recipe types, and the haunting and splashing categories come from Create
 * processing types. The exclusive category has two sources: this mod's bellows recipes whose fan
 * type lies outside the create namespace, and recipes of each non-create fan processing type that
 * has a recipe type under the same id. Each entry keeps the recipe's own id made unique, or gets a
 * path-plus-counter id when the recipe has none. The exclusive category receives a placeholder
 * when nothing else was added to it.
 */
package com.qualevio.createhandmade.compat.emi;

import com.qualevio.createhandmade.CreateHandMade;
import com.qualevio.createhandmade.bellows.BellowsMediaRegistry;
import com.qualevio.createhandmade.recipe.HandMadeRecipeTypes;
import com.qualevio.createhandmade.recipe.type.HandMadeRecipes;
import com.qualevio.createhandmade.registry.ModItems;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipeCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/** 风箱(BELLOWS) EMI：原版高炉/烟熏 + Create 灵魂/水洗处理 + 第三方鼓风类型专属镜像。 */
final class BellowsEmi {

    private BellowsEmi() {
    }

    // ===== 入口 =====
    static void register(EmiRegistry registry, Level level) {
        // Blasting passes two recipe types; their recipes share one category and one counter, so
        // fallback ids stay distinct across both types.
        registerCooking(registry, level, EmiCategories.BELLOWS_BLASTING, "bellows_blasting",
                RecipeType.f_44108_, RecipeType.f_44109_);
        registerCooking(registry, level, EmiCategories.BELLOWS_SMOKING, "bellows_smoking",
                RecipeType.f_44110_);
        registerProcessing(registry, level, EmiCategories.BELLOWS_HAUNTING, "bellows_haunting",
                AllRecipeTypes.HAUNTING.getType());
        registerProcessing(registry, level, EmiCategories.BELLOWS_SPLASHING, "bellows_splashing",
                AllRecipeTypes.SPLASHING.getType());
        registerExclusive(registry, level);
    }

    /** 原版熔炼族（高炉/烟熏...）：单槽输入 → 输出。 */
    @SafeVarargs
    private static void registerCooking(EmiRegistry registry, Level level, EmiRecipeCategory category,
                                        String path, RecipeType<? extends AbstractCookingRecipe>... types) {
        int index = 0;
        for (RecipeType<? extends AbstractCookingRecipe> type : types) {
            // Each recipe of the given type found in the level becomes one entry with a single
            // input slot and a single output slot.
            for (AbstractCookingRecipe recipe : level.m_7465_().m_44013_(type)) {
                ItemStack result = recipe.m_8043_(level.m_9598_());
                if (result.m_41619_()) continue;
                // A recipe with an id keeps it through EmiCategories.unique. Otherwise the id is
                // the path plus the count of entries already added, so a recipe without an id that
                // follows two added entries gets index 2.
                ResourceLocation id = recipe.m_6423_() != null ? EmiCategories.unique(recipe.m_6423_())
                        : EmiCategories.recipeId(path, index);
                int arrowX = 30;
                int outX = EmiLayouts.arrowEnd(arrowX);
                HandMadeEmiRecipe emi = new HandMadeEmiRecipe(category, id,
                        Math.max(96, outX + EmiLayouts.SLOT + EmiLayouts.PAD), 44);
                emi.arrow(arrowX, 12);
                // Only the first ingredient is shown, and a recipe with no ingredients gets an
                // entry with just the arrow and the output.
                if (!recipe.m_7527_().isEmpty()) {
                    emi.input(EmiStacks.ingredient(recipe.m_7527_().get(0)), EmiLayouts.PAD, EmiLayouts.PAD);
                }
                emi.output(EmiStacks.item(result), outX, EmiLayouts.PAD);
                registry.addRecipe(emi);
                // The index advances only for added entries, so skipped recipes leave no gaps in
                // fallback ids.
                index++;
            }
        }
    }

    private static List<Recipe<?>> recipesOf(Level level, RecipeType<?> type) {
        // Copying into a List of Recipe<?> lets callers iterate the recipes of any wildcard recipe
        // type with one element type.
        return new ArrayList<Recipe<?>>(level.m_7465_().m_44013_(type));
    }

    // ===== Create 处理族（灵魂/水洗） =====
    private static void registerProcessing(EmiRegistry registry, Level level, EmiRecipeCategory category,
                                           String path, RecipeType<?> type) {
        int index = 0;
        for (Recipe<?> recipe : recipesOf(level, type)) {
            // Only Create processing recipes with at least one rollable result are shown; anything
            // else is skipped without advancing the counter.
            if (recipe instanceof ProcessingRecipe<?> processing) {
                if (processing.getRollableResults().isEmpty()) continue;
                ResourceLocation id = recipe.m_6423_() != null ? EmiCategories.unique(recipe.m_6423_())
                        : EmiCategories.recipeId(path, index);
                registry.addRecipe(
                        EmiLayouts.processing(category, id, processing, true));
                index++;
            }
        }
    }

    // ===== 第三方兼容：非 create 鼓风类型的配方放进风箱专属牌 =====
    private static void registerExclusive(EmiRegistry registry, Level level) {
        // Both passes below share this index, so fallback ids in bellows_exclusive keep counting
        // across them, and its final value is the number of entries added. The counters total,
        // typed and thirdParty only feed the log line.
        int index = 0;
        int total = 0;
        int typed = 0;
        int thirdParty = 0;
        // ① 本模组 bellows_recipe 中鼓风类型非 create 的配方
        for (Recipe<?> recipe : recipesOf(level, HandMadeRecipeTypes.BELLOWS_RECIPE.get())) {
            total++;
            if (recipe instanceof HandMadeRecipes.Bellows bellows) {
                typed++;
                ResourceLocation fanType = bellows.getFanType();
                // Bellows recipes with no fan type, or with a fan type in the create namespace,
                // are left out of this category.
                if (fanType == null || "create".equals(fanType.m_135827_())) continue;
                thirdParty++;
                registry.addRecipe(withMedia(EmiCategories.BELLOWS_EXCLUSIVE,
                        recipeIdOr(recipe, "bellows_exclusive", index), bellows, fanType));
                index++;
            }
        }

        // ② 遍历非 create 的 fan_processing_type，反查同名 RecipeType 并镜像其处理配方
        int mirrored = 0;
        int typeCount = 0;
        // Walks each registered fan processing type id and keeps only those outside the create
        // namespace.
        for (ResourceLocation fanType : CreateBuiltInRegistries.FAN_PROCESSING_TYPE.m_6566_()) {
            if ("create".equals(fanType.m_135827_())) {
                continue;
            }
            // The recipe type is looked up under the same id as the fan type; a fan type with no
            // matching recipe type is skipped and not counted in typeCount.
            RecipeType<?> recipeType = BuiltInRegistries.f_256990_.m_7745_(fanType);
            if (recipeType == null) {
                continue;
            }
            typeCount++;
            for (Recipe<?> recipe : recipesOf(level, recipeType)) {
                if (recipe instanceof ProcessingRecipe<?> processing) {
                    if (processing.getRollableResults().isEmpty()) continue;
                    registry.addRecipe(withMedia(EmiCategories.BELLOWS_EXCLUSIVE,
                            recipeIdOr(recipe, "bellows_exclusive", index), processing, fanType));
                    index++;
                    mirrored++;
                }
            }
        }

        CreateHandMade.LOGGER.info("[HandMade-EMI] 风箱第三方兼容：bellows_recipe 共 {} 条"
                        + "（本模组 Bellows {} / 非 create {}），第三方鼓风类型 {} 个、镜像配方 {} 条，已收录 {} 条",
                total, typed, thirdParty, typeCount, mirrored, index);

        // With no entries, one placeholder is added showing the bellows item and two translated
        // lines. It takes index 0, which no fallback id used in this case, so the ids cannot
        // collide.
        if (index == 0) {
            HandMadeEmiRecipe placeholder = new HandMadeEmiRecipe(EmiCategories.BELLOWS_EXCLUSIVE,
                    EmiCategories.recipeId("bellows_exclusive", 0), 200, 44);
            placeholder.catalyst(EmiStacks.item(new ItemStack(ModItems.BELLOWS.get())), 6, 6);
            placeholder.label(Component.m_237115_("emi.create_hand_made.bellows_exclusive_none"), 28, 7);
            placeholder.label(Component.m_237115_("emi.create_hand_made.bellows_exclusive_none_hint"), 28, 20);
            registry.addRecipe(placeholder);
        }
    }

    private static ResourceLocation recipeIdOr(Recipe<?> recipe, String path, int index) {
        // Uses the same id rule as the inline choices above: the unique recipe id when present,
        // otherwise the path plus the index.
        return recipe.m_6423_() != null ? EmiCategories.unique(recipe.m_6423_()) : EmiCategories.recipeId(path, index);
    }

    /** 处理配方本体 + 底部注明所需鼓风媒介（经 BellowsMediaRegistry 反查） */
    private static HandMadeEmiRecipe withMedia(EmiRecipeCategory category, ResourceLocation id,
                                               ProcessingRecipe<?> recipe, ResourceLocation fanType) {
        List<ItemStack> media = new ArrayList<ItemStack>(BellowsMediaRegistry.getMediaFor(fanType));
        // At most eight media items are shown; any beyond the eighth are dropped.
        int mediaSlots = Math.min(media.size(), 8);
        // The entry gets 22 extra pixels of height only when there is at least one medium to show.
        int extra = mediaSlots > 0 ? 22 : 0;
        // The geometry is computed from the recipe alone, and extrasTop later derives from it the
        // y where the media row begins below the recipe body.
        EmiLayouts.Geom geom = EmiLayouts.geometry(recipe, true);
        HandMadeEmiRecipe emi = EmiLayouts.processing(category, id, recipe, true, extra);
        if (mediaSlots > 0) {
            int y = EmiLayouts.extrasTop(geom, recipe);
            emi.label(Component.m_237115_("emi.create_hand_made.bellows_media"), EmiLayouts.PAD, y + 4);
            for (int i = 0; i < mediaSlots; i++) {
                // Media slots run rightward from x 52, one slot width apart, so the third medium
                // sits at 52 + 2 * SLOT, to the right of the label.
                emi.catalyst(EmiStacks.item(media.get(i)), 52 + i * EmiLayouts.SLOT, y);
            }
        }
        return emi;
    }
}
