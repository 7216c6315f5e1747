package com.qualevio.createhandmade.recipe;

import com.qualevio.createhandmade.registry.ModItems;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.foundation.fluid.FluidIngredient;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.fluids.FluidStack;

/**
 * Resolves a {@link ToolType} to the tool ITEM that crafts it and to that
 * item's translation key, exposes the shared
 * {@link HandMadeRecipeTypes#TOOL_RECIPE} type, and builds the descriptions
 * shown for hand-made sequenced assembly steps.
 */
public final class HandMadeAssembly {

    private static final String ITEM_KEY_PREFIX = "item.create_hand_made.";

    private HandMadeAssembly() {}

    @Nullable
    public static Item toolItem(@Nullable ToolType tool) {
        // A null tool maps to no item, so callers must accept null here.
        if (tool == null) return null;
        // The switch has no default, so a new ToolType constant won't compile until it gets a
        // case. Both press hammer variants share one item, and so do both saw variants.
        return switch (tool) {
            case PRESS_HAMMER_BASIN, PRESS_HAMMER_DEPOT -> ModItems.PRESS_HAMMER.get();
            case MORTAR -> ModItems.MORTAR.get();
            case CRUSHER_MORTAR -> ModItems.CRUSHER_MORTAR.get();
            case HAND_SAW, HAND_SAW_STONECUTTING -> ModItems.HAND_SAW.get();
            case STIRRING_STAFF -> ModItems.STIRRING_STAFF.get();
            case POINTER -> ModItems.POINTER.get();
            case INFUSION_GUN -> ModItems.INFUSION_GUN.get();
            case BELLOWS -> ModItems.BELLOWS.get();
        };
    }

    /**
     * The recipe type every hand-made tool processing recipe shares.
     */
    @SuppressWarnings("unchecked")
    public static <R extends Recipe<?>> RecipeType<R> toolRecipeType() {
        return (RecipeType<R>) HandMadeRecipeTypes.TOOL_RECIPE.get();
    }

    /**
     * Translation key of a tool's item name.
     */
    public static String toolItemKey(@Nullable ToolType tool) {
        // An unknown tool still gets a translatable key, so the step line is never blank.
        if (tool == null) return "create_hand_made.recipe.assembly.unknown_tool";
        String id = switch (tool) {
            case PRESS_HAMMER_BASIN, PRESS_HAMMER_DEPOT -> "press_hammer";
            case MORTAR -> "mortar";
            case CRUSHER_MORTAR -> "crusher_mortar";
            case HAND_SAW, HAND_SAW_STONECUTTING -> "hand_saw";
            case STIRRING_STAFF -> "stirring_staff";
            case POINTER -> "pointer";
            case INFUSION_GUN -> "infusion_gun";
            case BELLOWS -> "bellows";
        };
        // For example, CRUSHER_MORTAR gives "item.create_hand_made.crusher_mortar". These ids must
        // name the same items that toolItem returns.
        return ITEM_KEY_PREFIX + id;
    }

    /**
     * A short detail for a recipe's description: the first displayable item
     * among its ingredients after the first, or — failing that — the amount
     * and name of its first fluid.
     */
    @Nullable
    public static Component stepDetail(ProcessingRecipe<?> recipe) {
        List<Ingredient> ings = recipe.m_7527_();
        // Index 0 is skipped because parseStep overwrites slot 0 of each step with the
        // transitional item. The detail therefore comes from the ingredients after it.
        for (int i = 1; i < ings.size(); i++) {
            ItemStack[] shown = ings.get(i).m_43908_();
            if (shown.length > 0) return shown[0].m_41786_();
        }
        if (!recipe.getFluidIngredients().isEmpty()) {
            FluidIngredient fluid = recipe.getFluidIngredients().get(0);
            List<FluidStack> shown = fluid.getMatchingFluidStacks();
            // If a fluid ingredient has no matching stacks, a generic fluid name is used instead.
            Component name = shown.isEmpty() ? Component.m_237115_("create_hand_made.recipe.assembly.some_fluid")
                    : shown.get(0).getDisplayName();
            // An amount of 250 yields "250 mB " followed by the fluid's name.
            return Component.m_237113_(fluid.getRequiredAmount() + " mB ").m_7220_(name);
        }
        return null;
    }

    /**
     * Our step line: the tool item name, plus an optional detail,
     * e.g. "Crusher Mortar · Honey".
     */
    public static Component stepDescription(@Nullable ToolType tool, @Nullable Component detail) {
        Component tip = Component.m_237115_(toolItemKey(tool));
        if (detail == null) return tip;
        return tip.m_6881_().m_7220_(Component.m_237113_(" \u00B7 ")).m_7220_(detail);
    }
}
