// Stand-in for Create's PotionMixingRecipes (outside code): the game's brewing mixes as basin mixing recipes.
package com.simibubi.create.content.fluids.potion;

import com.simibubi.create.content.kinetics.mixer.MixingRecipe;

import java.util.ArrayList;
import java.util.List;

public class PotionMixingRecipes {
    /** Filled from the host's brewing mixes; this host brews nothing of its own, so it starts empty. */
    public static final List<MixingRecipe> ALL = new ArrayList<>();
}
