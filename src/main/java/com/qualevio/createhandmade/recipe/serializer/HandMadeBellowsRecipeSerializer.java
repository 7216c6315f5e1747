/*
 * Reads and writes bellows recipes by taking a fan_type resource location from the JSON and
 * handing every other field to one shared Create processing-recipe serializer, then attaching the
 * fan type to the recipe it builds. On the network the fan type goes first, as a presence flag and
 * then the location, ahead of the delegate's payload, so the reader must take them back in that
 * same order.
 */
package com.qualevio.createhandmade.recipe.serializer;

import com.qualevio.createhandmade.recipe.type.HandMadeRecipes;
import com.google.gson.JsonObject;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeSerializer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.crafting.RecipeSerializer;

/**
 * JSON:
 * <pre>
 * {
 *   "fan_type": "create:blasting",
 *   "ingredients": [...],
 *   "results": [...]
 * }
 * </pre>
 *
 * Minimal wrapper over Create's {@link ProcessingRecipeSerializer} that adds
 * the {@code fan_type} field. All other processing-recipe fields (ingredients,
 * results, processingTime, fluidIngredients, fluidResults, etc.) are handled
 * by the delegate.
 */
public class HandMadeBellowsRecipeSerializer implements RecipeSerializer<HandMadeRecipes.Bellows> {

    private static final String FAN_TYPE_FIELD = "fan_type";
    private static final ProcessingRecipeSerializer<HandMadeRecipes.Bellows> DELEGATE = new ProcessingRecipeSerializer<>(HandMadeRecipes.Bellows::new);

    @Override
    public HandMadeRecipes.Bellows m_6729_(ResourceLocation id, JsonObject json) {
        String fanTypeStr = GsonHelper.m_13906_(json, FAN_TYPE_FIELD);
        ResourceLocation fanType;
        // Building the location can throw on a malformed string, so the failure is rethrown with
        // the recipe id attached.
        try {
            fanType = new ResourceLocation(fanTypeStr);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid fan_type '" + fanTypeStr + "' in " + id
                    + ". Must be a full resource location (e.g. create:blasting).", e);
        }

        // The fan type is checked before the delegate runs, so a bad fan_type fails before
        // ingredients or results are read.
        HandMadeRecipes.Bellows recipe = DELEGATE.fromJson(id, json);
        recipe.setFanType(fanType);
        return recipe;
    }

    @Override
    public void m_6178_(FriendlyByteBuf buf, HandMadeRecipes.Bellows recipe) {
        ResourceLocation fanType = recipe.getFanType();
        // The flag lets a recipe with no fan type cross the network and come back as null; the
        // reader tests this flag before it reads any location.
        buf.writeBoolean(fanType != null);
        if (fanType != null) {
            buf.m_130085_(fanType);
        }
        DELEGATE.toNetwork(buf, recipe);
    }

    @Override
    public HandMadeRecipes.Bellows m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
        ResourceLocation fanType = buf.readBoolean() ? buf.m_130281_() : null;
        HandMadeRecipes.Bellows recipe = DELEGATE.fromNetwork(id, buf);
        recipe.setFanType(fanType);
        return recipe;
    }
}
