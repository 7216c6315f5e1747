// Stand-in for Create's CompactingRecipe (outside code): a basin recipe worked by the press.
package com.simibubi.create.content.kinetics.mixer;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.basin.BasinRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder.ProcessingRecipeParams;

public class CompactingRecipe extends BasinRecipe {
    public CompactingRecipe(ProcessingRecipeParams params) {
        super(AllRecipeTypes.COMPACTING, params);
    }
}
