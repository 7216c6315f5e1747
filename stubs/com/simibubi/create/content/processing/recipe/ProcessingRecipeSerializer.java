// Stand-in for Create's ProcessingRecipeSerializer (outside code): the JSON and buffer form all processing recipes share.
package com.simibubi.create.content.processing.recipe;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.simibubi.create.foundation.fluid.FluidIngredient;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;

public class ProcessingRecipeSerializer<T extends ProcessingRecipe<?>> implements RecipeSerializer<T> {
    private final ProcessingRecipeBuilder.ProcessingRecipeFactory<T> factory;

    public ProcessingRecipeSerializer(ProcessingRecipeBuilder.ProcessingRecipeFactory<T> factory) {
        this.factory = factory;
    }

    /**
     * "ingredients" (items, or {"fluid"|"fluidTag", "amount"}), "results" (items, or {"fluid", "amount"}),
     * optional "processingTime" and "heatRequirement"; then the recipe kind reads its own keys.
     */
    public T fromJson(ResourceLocation id, JsonObject json) {
        ProcessingRecipeBuilder.ProcessingRecipeParams p = new ProcessingRecipeBuilder.ProcessingRecipeParams(id);
        for (JsonElement e : GsonHelper.m_13933_(json, "ingredients")) {
            if (FluidIngredient.isFluidIngredient(e)) p.fluidIngredients.add(FluidIngredient.deserialize(e));
            else p.ingredients.add(Ingredient.m_43917_(e));
        }
        for (JsonElement e : GsonHelper.m_13933_(json, "results")) {
            if (e.isJsonObject() && e.getAsJsonObject().has("fluid")) p.fluidResults.add(fluidStack(e.getAsJsonObject()));
            else p.results.add(ProcessingOutput.deserialize(e));
        }
        p.processingDuration = GsonHelper.m_13824_(json, "processingTime", 0);
        p.requiredHeat = HeatCondition.deserialize(GsonHelper.m_13851_(json, "heatRequirement", "none"));
        T recipe = factory.create(p);
        recipe.readAdditional(json);
        return recipe;
    }

    private static FluidStack fluidStack(JsonObject json) {
        ResourceLocation id = new ResourceLocation(GsonHelper.m_13906_(json, "fluid"));
        Fluid fluid = BuiltInRegistries.f_257020_.m_7745_(id);
        if (fluid == null) throw new JsonSyntaxException("Unknown fluid '" + id + "'");
        // An optional "nbt" object on a fluid result is ignored here. Create reads it into the
        // stack's tag.
        return new FluidStack(fluid, GsonHelper.m_13927_(json, "amount"));
    }

    public void toNetwork(FriendlyByteBuf buf, T recipe) {
        buf.m_130130_(recipe.ingredients.size());
        recipe.ingredients.forEach(i -> i.m_43923_(buf));
        buf.m_130130_(recipe.fluidIngredients.size());
        recipe.fluidIngredients.forEach(i -> i.write(buf));
        buf.m_130130_(recipe.results.size());
        recipe.results.forEach(o -> o.write(buf));
        buf.m_130130_(recipe.fluidResults.size());
        recipe.fluidResults.forEach(f -> f.writeToPacket(buf));
        buf.m_130130_(recipe.processingDuration);
        buf.m_130068_(recipe.requiredHeat);
        recipe.writeAdditional(buf);
    }

    public T fromNetwork(ResourceLocation id, FriendlyByteBuf buf) {
        ProcessingRecipeBuilder.ProcessingRecipeParams p = new ProcessingRecipeBuilder.ProcessingRecipeParams(id);
        for (int n = buf.m_130242_(); n > 0; n--) p.ingredients.add(Ingredient.m_43940_(buf));
        for (int n = buf.m_130242_(); n > 0; n--) p.fluidIngredients.add(FluidIngredient.read(buf));
        for (int n = buf.m_130242_(); n > 0; n--) p.results.add(ProcessingOutput.read(buf));
        for (int n = buf.m_130242_(); n > 0; n--) p.fluidResults.add(FluidStack.readFromPacket(buf));
        p.processingDuration = buf.m_130242_();
        p.requiredHeat = buf.m_130066_(HeatCondition.class);
        T recipe = factory.create(p);
        recipe.readAdditional(buf);
        return recipe;
    }

    @Override
    public T m_6729_(ResourceLocation id, JsonObject json) {
        return fromJson(id, json);
    }

    @Override
    public T m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
        return fromNetwork(id, buf);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buf, T recipe) {
        toNetwork(buf, recipe);
    }
}
