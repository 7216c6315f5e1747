package com.qualevio.createhandmade.recipe;

import com.qualevio.createhandmade.Config;
import com.simibubi.create.AllRecipeTypes;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * Each tool's recipes: its own tool_recipe entries, then the recipes of the Create (or vanilla)
 * types that the tool does by hand; and the server config's filter over them.
 */
public final class HandMadeRecipePool {

    private HandMadeRecipePool() {
    }

    /**
     * The tool's recipes before the config filter: its tool recipes first (the crusher mortar also
     * takes the plain mortar's, in the order it searches them), then the handed-over types.
     */
    public static List<Recipe<?>> getBaseRecipes(ToolType tool, Level level) {
        RecipeManager manager = level.m_7465_();
        List<Recipe<?>> out = new ArrayList<>();
        for (Recipe<?> recipe : manager.m_44013_(HandMadeAssembly.toolRecipeType())) {
            if (recipe instanceof HandMadeToolRecipeLike like && (like.getTool() == tool
                    || tool == ToolType.CRUSHER_MORTAR && like.getTool() == ToolType.MORTAR)) out.add(recipe);
        }
        for (RecipeType<?> type : handedTypes(tool)) {
            out.addAll(manager.m_44013_(type));
        }
        return out;
    }

    /** The machine (or vanilla) recipe types each tool works by hand. */
    private static List<RecipeType<?>> handedTypes(ToolType tool) {
        return switch (tool) {
            case HAND_SAW -> List.of(AllRecipeTypes.CUTTING.getType());
            case HAND_SAW_STONECUTTING -> List.of(HandMadeRecipeTypes.STONECUTTING_RECIPE.get(), RecipeType.f_44112_);
            case PRESS_HAMMER_DEPOT -> List.of(AllRecipeTypes.PRESSING.getType());
            case PRESS_HAMMER_BASIN -> List.of(AllRecipeTypes.COMPACTING.getType());
            case MORTAR -> List.of(AllRecipeTypes.MILLING.getType());
            case CRUSHER_MORTAR -> List.of(AllRecipeTypes.CRUSHING.getType(), AllRecipeTypes.MILLING.getType());
            case STIRRING_STAFF -> List.of(AllRecipeTypes.MIXING.getType());
            case INFUSION_GUN -> List.of(AllRecipeTypes.FILLING.getType());
            case POINTER -> List.of(AllRecipeTypes.ITEM_APPLICATION.getType(), AllRecipeTypes.DEPLOYING.getType());
            case BELLOWS -> List.of(HandMadeRecipeTypes.BELLOWS_RECIPE.get());
        };
    }

    /** The recipes the config leaves to the tool, in the same order. */
    public static List<Recipe<?>> applyFilter(ToolType tool, Level level, List<Recipe<?>> recipes) {
        List<Recipe<?>> out = new ArrayList<>();
        for (Recipe<?> recipe : recipes) {
            if (isAvailable(tool, level, recipe)) out.add(recipe);
        }
        return out;
    }

    public static boolean isAvailable(ToolType tool, Level level, Recipe<?> recipe) {
        return !isRecipeDisabled(tool, recipeIdOf(level, recipe));
    }

    /** Whether the server config's disabled_recipes list holds "tool=recipe id" for this tool. */
    public static boolean isRecipeDisabled(ToolType tool, @Nullable ResourceLocation recipeId) {
        return recipeId != null && Config.INSTANCE.disabledRecipes.get().contains(tool.id + "=" + recipeId);
    }

    /**
     * The id the recipe manager holds this recipe under; null for a recipe it does not hold, such
     * as a converted crafting recipe or a sequenced-assembly step.
     */
    @Nullable
    public static ResourceLocation recipeIdOf(Level level, Recipe<?> recipe) {
        ResourceLocation id = recipe.m_6423_();
        return id != null && level.m_7465_().m_44043_(id).orElse(null) == recipe ? id : null;
    }
}
