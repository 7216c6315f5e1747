// Stand-in for Create's HeatCondition (outside code): the heat a basin recipe asks for.
package com.simibubi.create.content.processing.recipe;

import com.google.gson.JsonSyntaxException;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock.HeatLevel;

import java.util.Locale;

public enum HeatCondition {
    NONE, HEATED, SUPERHEATED;

    /** Heated takes a lit burner (fading, kindled or seething), superheated a seething one. */
    public boolean testBlazeBurner(HeatLevel level) {
        if (this == SUPERHEATED) return level == HeatLevel.SEETHING;
        if (this == HEATED) return level.isAtLeast(HeatLevel.FADING);
        return true;
    }

    /** The burner shown for this heat: a kindled one for heated, a seething one for superheated. */
    public HeatLevel visualizeAsBlazeBurner() {
        return this == SUPERHEATED ? HeatLevel.SEETHING : this == HEATED ? HeatLevel.KINDLED : HeatLevel.NONE;
    }

    /** Lang key (under "create.") naming this heat. */
    public String getTranslationKey() {
        return "recipe.heat_requirement." + name().toLowerCase(Locale.ROOT);
    }

    /** From the JSON "heatRequirement" value. */
    public static HeatCondition deserialize(String name) {
        for (HeatCondition heat : values()) if (heat.name().toLowerCase(Locale.ROOT).equals(name)) return heat;
        throw new JsonSyntaxException("Unknown heat requirement '" + name + "'");
    }
}
