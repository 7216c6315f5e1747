/*
 * Parses one bellows media JSON object into an immutable record. Ingredients go through the game's
 * Ingredient JSON parser, fluids and the processing type become ResourceLocations, and absent
 * optional keys become empty lists or Optional.empty().
 */
package com.qualevio.createhandmade.bellows;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * One {@code data/<ns>/bellows_media/*.json} file: the media of one fan processing type.
 * <pre>
 * {
 *   "processing_type": "create:blasting",
 *   "priority": 150,
 *   "ingredients": [{"item": "minecraft:magma_block"}],
 *   "catalysts": "#forge:blasting_catalysts",
 *   "fluids": ["minecraft:lava"]
 * }
 * </pre>
 * Only {@code processing_type} is required.
 */
public record BellowsMediaEntry(ResourceLocation processingTypeId, Optional<Integer> priority,
                                List<Ingredient> ingredients, Optional<String> catalysts,
                                List<ResourceLocation> fluids) {

    public static BellowsMediaEntry fromJson(JsonObject json) {
        List<Ingredient> ingredients = new ArrayList<>();
        if (json.has("ingredients")) {
            // Each element is parsed as a full Ingredient JSON. A malformed one throws, and the
            // loader then skips the whole file.
            for (JsonElement e : json.getAsJsonArray("ingredients")) ingredients.add(Ingredient.m_43917_(e));
        }
        List<ResourceLocation> fluids = new ArrayList<>();
        if (json.has("fluids")) {
            for (JsonElement e : json.getAsJsonArray("fluids")) fluids.add(new ResourceLocation(e.getAsString()));
        }
        // A missing processing_type makes json.get return null, so getAsString throws and the file
        // is rejected. List.copyOf makes both lists unmodifiable. The catalysts value stays an
        // unresolved String.
        return new BellowsMediaEntry(new ResourceLocation(json.get("processing_type").getAsString()),
                json.has("priority") ? Optional.of(json.get("priority").getAsInt()) : Optional.empty(),
                List.copyOf(ingredients),
                json.has("catalysts") ? Optional.of(json.get("catalysts").getAsString()) : Optional.empty(),
                List.copyOf(fluids));
    }
}
