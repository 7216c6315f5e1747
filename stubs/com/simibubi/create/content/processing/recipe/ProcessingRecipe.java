// Stand-in for Create's ProcessingRecipe (outside code): item and fluid inputs, chance outputs, duration and heat.
package com.simibubi.create.content.processing.recipe;

import com.google.gson.JsonObject;
import com.simibubi.create.foundation.fluid.FluidIngredient;
import com.simibubi.create.foundation.recipe.IRecipeTypeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.fluids.FluidStack;

public abstract class ProcessingRecipe<T extends Container> implements Recipe<T> {
    protected final ResourceLocation id;
    protected final List<Ingredient> ingredients;
    protected final List<ProcessingOutput> results;
    protected final List<FluidIngredient> fluidIngredients;
    protected final List<FluidStack> fluidResults;
    protected final int processingDuration;
    protected final HeatCondition requiredHeat;
    private final IRecipeTypeInfo typeInfo;
    private Supplier<ItemStack> forcedResult;

    /** Refuses a recipe with more inputs or outputs, a duration or heat than its kind takes. */
    public ProcessingRecipe(IRecipeTypeInfo typeInfo, ProcessingRecipeBuilder.ProcessingRecipeParams params) {
        this.typeInfo = typeInfo;
        id = params.id;
        ingredients = new ArrayList<>(params.ingredients);
        results = new ArrayList<>(params.results);
        fluidIngredients = new ArrayList<>(params.fluidIngredients);
        fluidResults = new ArrayList<>(params.fluidResults);
        processingDuration = params.processingDuration;
        requiredHeat = params.requiredHeat;
        // These checks throw in this stub, so an over-long recipe fails to load. Create only logs
        // a warning and keeps the recipe; it does the same for a duration or heat condition its
        // kind ignores.
        check("item inputs", ingredients.size(), getMaxInputCount());
        check("item outputs", results.size(), getMaxOutputCount());
        check("fluid inputs", fluidIngredients.size(), getMaxFluidInputCount());
        check("fluid outputs", fluidResults.size(), getMaxFluidOutputCount());
        if (processingDuration > 0 && !canSpecifyDuration()) throw new IllegalArgumentException("Recipe " + id + " cannot specify a processing time");
        if (requiredHeat != HeatCondition.NONE && !canRequireHeat()) throw new IllegalArgumentException("Recipe " + id + " cannot require heat");
    }

    private void check(String what, int count, int max) {
        if (count > max) throw new IllegalArgumentException("Recipe " + id + " has more " + what + " (" + count + ") than supported (" + max + ")");
    }

    protected int getMaxInputCount() {
        return 1;
    }

    protected int getMaxOutputCount() {
        return 1;
    }

    protected int getMaxFluidInputCount() {
        return 0;
    }

    protected int getMaxFluidOutputCount() {
        return 0;
    }

    protected boolean canSpecifyDuration() {
        return true;
    }

    protected boolean canRequireHeat() {
        return false;
    }

    /** Reads what the recipe kind adds to the common JSON. */
    public void readAdditional(JsonObject json) {
    }

    public void readAdditional(FriendlyByteBuf buffer) {
    }

    public void writeAdditional(FriendlyByteBuf buffer) {
    }

    @Override
    public List<Ingredient> m_7527_() {
        return ingredients;
    }

    public List<FluidIngredient> getFluidIngredients() {
        return fluidIngredients;
    }

    public List<ProcessingOutput> getRollableResults() {
        return results;
    }

    public List<FluidStack> getFluidResults() {
        return fluidResults;
    }

    public int getProcessingDuration() {
        return processingDuration;
    }

    public HeatCondition getRequiredHeat() {
        return requiredHeat;
    }

    /** Every roll from now on, until the next call, gives this stack in place of the first output. */
    public void enforceNextResult(Supplier<ItemStack> stack) {
        forcedResult = stack;
    }

    public List<ItemStack> rollResults() {
        return rollResults(getRollableResults());
    }

    public List<ItemStack> rollResults(List<ProcessingOutput> rollableResults) {
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < rollableResults.size(); i++) {
            ItemStack stack = i == 0 && forcedResult != null ? forcedResult.get() : rollableResults.get(i).rollOutput();
            if (!stack.m_41619_()) out.add(stack);
        }
        return out;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return results.isEmpty() ? ItemStack.f_41583_ : results.get(0).getStack();
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return typeInfo.getSerializer();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return typeInfo.getType();
    }
}
