// Stand-in for Create's ProcessingRecipeBuilder (outside code): what a processing recipe is built from.
package com.simibubi.create.content.processing.recipe;

import com.simibubi.create.foundation.fluid.FluidIngredient;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.fluids.FluidStack;

public class ProcessingRecipeBuilder<T extends ProcessingRecipe<?>> {
    private final ProcessingRecipeFactory<T> factory;
    private final ProcessingRecipeParams params;

    /** Builds a recipe in code (BasinRecipe.convertShapeless). */
    public ProcessingRecipeBuilder(ProcessingRecipeFactory<T> factory, ResourceLocation recipeId) {
        this.factory = factory;
        this.params = new ProcessingRecipeParams(recipeId);
    }

    public ProcessingRecipeBuilder<T> withItemIngredients(List<Ingredient> ingredients) {
        params.ingredients.addAll(ingredients);
        return this;
    }

    public ProcessingRecipeBuilder<T> withSingleItemOutput(ItemStack output) {
        params.results.add(new ProcessingOutput(output, 1));
        return this;
    }

    public T build() {
        return factory.create(params);
    }

    public interface ProcessingRecipeFactory<T extends ProcessingRecipe<?>> {
        T create(ProcessingRecipeParams params);
    }

    /**
     * Only item ingredients and outputs are set here; Create's builder also sets duration, heat
     * and fluids, so recipes built here keep duration 0, heat NONE and no fluids.
     */
    public static class ProcessingRecipeParams {
        final ResourceLocation id;
        final List<Ingredient> ingredients = new ArrayList<>();
        final List<ProcessingOutput> results = new ArrayList<>();
        final List<FluidIngredient> fluidIngredients = new ArrayList<>();
        final List<FluidStack> fluidResults = new ArrayList<>();
        int processingDuration;
        HeatCondition requiredHeat = HeatCondition.NONE;

        ProcessingRecipeParams(ResourceLocation id) {
            this.id = id;
        }
    }
}
