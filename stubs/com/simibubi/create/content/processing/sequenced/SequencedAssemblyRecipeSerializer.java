// Stand-in for Create's SequencedAssemblyRecipeSerializer (outside code): an assembly's JSON and buffer form.
package com.simibubi.create.content.processing.sequenced;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.common.crafting.conditions.ICondition;

public class SequencedAssemblyRecipeSerializer implements RecipeSerializer<SequencedAssemblyRecipe> {

    /**
     * "ingredient", "transitionalItem", "sequence" (processing recipes, each taking the transitional item
     * as its first input, the first step also the starting ingredient), "results", optional "loops".
     */
    @Override
    public SequencedAssemblyRecipe m_6729_(ResourceLocation id, JsonObject json) {
        SequencedAssemblyRecipe recipe = new SequencedAssemblyRecipe(id, this);
        recipe.ingredient = Ingredient.m_43917_(json.get("ingredient"));
        recipe.transitionalItem = ProcessingOutput.deserialize(GsonHelper.m_13930_(json, "transitionalItem"));
        JsonArray sequence = GsonHelper.m_13933_(json, "sequence");
        for (int i = 0; i < sequence.size(); i++) {
            ResourceLocation stepId = new ResourceLocation(id.m_135827_(), id.m_135815_() + "_step_" + i);
            Recipe<?> step = RecipeManager.fromJson(stepId, sequence.get(i).getAsJsonObject(), ICondition.IContext.EMPTY);
            if (!(step instanceof ProcessingRecipe<?> processing)) throw new JsonParseException("Step " + i + " of " + id + " is not a processing recipe");
            if (!processing.m_7527_().isEmpty()) {
                Ingredient previous = Ingredient.m_43927_(new ItemStack[] {recipe.getTransitionalItem()});
                processing.m_7527_().set(0, i == 0 ? Ingredient.merge(List.of(previous, recipe.ingredient)) : previous);
            }
            recipe.getSequence().add(new SequencedRecipe<>(processing));
        }
        for (JsonElement e : GsonHelper.m_13933_(json, "results")) recipe.resultPool.add(ProcessingOutput.deserialize(e));
        recipe.loops = GsonHelper.m_13824_(json, "loops", 5);
        return recipe;
    }

    @Override
    public void m_6178_(FriendlyByteBuf buf, SequencedAssemblyRecipe recipe) {
        recipe.ingredient.m_43923_(buf);
        buf.m_130130_(recipe.getSequence().size());
        recipe.getSequence().forEach(step -> step.writeToBuffer(buf));
        buf.m_130130_(recipe.resultPool.size());
        recipe.resultPool.forEach(o -> o.write(buf));
        recipe.transitionalItem.write(buf);
        buf.m_130130_(recipe.loops);
    }

    @Override
    public SequencedAssemblyRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
        SequencedAssemblyRecipe recipe = new SequencedAssemblyRecipe(id, this);
        recipe.ingredient = Ingredient.m_43940_(buf);
        for (int n = buf.m_130242_(); n > 0; n--) recipe.getSequence().add(SequencedRecipe.readFromBuffer(buf));
        for (int n = buf.m_130242_(); n > 0; n--) recipe.resultPool.add(ProcessingOutput.read(buf));
        recipe.transitionalItem = ProcessingOutput.read(buf);
        recipe.loops = buf.m_130242_();
        return recipe;
    }
}
