package com.qualevio.createhandmade.api;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;

/**
 * A recipe together with its registered id. The id is {@code null} when none was found.
 */
public record RecipeMatch(Recipe<?> recipe, @Nullable ResourceLocation id) {
    /**
     * False when no registered id was found. CreateHandMadeApi only builds matches with a non-null
     * recipe.
     */
    public boolean hasId() {
        return id != null;
    }
}
