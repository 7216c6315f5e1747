/*
 * Maps a BasinRecipe to its output item and fluid lists, picking the recipe subtype by instanceof
 * checks. Recipes of any other subtype get an empty list rather than null.
 */
package com.qualevio.createhandmade.compat.jei.category;

import com.qualevio.createhandmade.recipe.HandMadeToolRecipe;
import com.zurrtum.create.content.kinetics.mixer.CompactingRecipe;
import com.zurrtum.create.content.kinetics.mixer.MixingRecipe;
import com.zurrtum.create.content.processing.basin.BasinRecipe;
import com.zurrtum.create.content.processing.recipe.ProcessingOutput;
import com.zurrtum.create.infrastructure.fluids.FluidStack;

import java.util.List;

/** Ítems y fluidos de salida de una receta de la superficie de {@link BasinRecipe}. */
final class BasinSlots {
    private BasinSlots() {
    }

    /**
     * Checks MixingRecipe, then CompactingRecipe, then HandMadeToolRecipe, and the first check
     * that matches supplies the list.
     */
    static List<ProcessingOutput> results(BasinRecipe recipe) {
        if (recipe instanceof MixingRecipe mixing) {
            return mixing.results();
        }
        if (recipe instanceof CompactingRecipe compacting) {
            return compacting.results();
        }
        if (recipe instanceof HandMadeToolRecipe handMade) {
            return handMade.results();
        }
        return List.of();
    }

    /**
     * Unlike results, there is no CompactingRecipe branch here, so compacting recipes report no
     * fluid outputs from this method.
     */
    static List<FluidStack> fluidResults(BasinRecipe recipe) {
        if (recipe instanceof MixingRecipe mixing) {
            return mixing.fluidResults();
        }
        if (recipe instanceof HandMadeToolRecipe handMade) {
            return handMade.fluidResults();
        }
        return List.of();
    }
}
