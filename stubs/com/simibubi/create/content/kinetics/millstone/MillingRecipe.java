// Stand-in for Create's MillingRecipe (outside code): the millstone's recipe.
package com.simibubi.create.content.kinetics.millstone;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.kinetics.crusher.AbstractCrushingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder.ProcessingRecipeParams;

import net.minecraft.world.Container;
import net.minecraft.world.level.Level;

public class MillingRecipe extends AbstractCrushingRecipe {
    public MillingRecipe(ProcessingRecipeParams params) {
        super(AllRecipeTypes.MILLING, params);
    }

    @Override
    public boolean m_5818_(Container inv, Level level) {
        // No empty-container check here, unlike Create, which returns false first.
        return ingredients.get(0).test(inv.m_8020_(0));
    }
}
