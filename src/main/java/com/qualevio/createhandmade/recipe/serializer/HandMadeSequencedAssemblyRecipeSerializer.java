/*
 * Builds sequenced-assembly recipes by passing JSON and network reading straight to static
 * factories on the recipe class, which receive this serializer instance, while writing is done by
 * the recipe itself; the byte order is set by those recipe methods, not here.
 */
package com.qualevio.createhandmade.recipe.serializer;

import com.qualevio.createhandmade.recipe.HandMadeSequencedAssemblyRecipe;
import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;

public class HandMadeSequencedAssemblyRecipeSerializer implements RecipeSerializer<HandMadeSequencedAssemblyRecipe> {

    @Override
    public HandMadeSequencedAssemblyRecipe m_6729_(ResourceLocation id, JsonObject json) {
        return HandMadeSequencedAssemblyRecipe.fromJson(id, json, this);
    }

    @Override
    public HandMadeSequencedAssemblyRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
        return HandMadeSequencedAssemblyRecipe.fromNetwork(id, buffer, this);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buffer, HandMadeSequencedAssemblyRecipe recipe) {
        // The recipe writes its own fields, so its write order must match what its network factory
        // reads.
        recipe.writeFieldsTo(buffer);
    }
}
