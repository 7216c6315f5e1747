// Stand-in for Create's CrushingRecipe (outside code): crushing wheels' recipe, up to seven results.
package com.simibubi.create.content.kinetics.crusher;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder.ProcessingRecipeParams;

import net.minecraft.world.Container;
import net.minecraft.world.level.Level;

public class CrushingRecipe extends AbstractCrushingRecipe {
    public CrushingRecipe(ProcessingRecipeParams params) {
        super(AllRecipeTypes.CRUSHING, params);
    }

    @Override
    public boolean m_5818_(Container inv, Level level) {
        // No empty-container check here, unlike Create, which returns false first.
        return ingredients.get(0).test(inv.m_8020_(0));
    }

    @Override
    protected int getMaxOutputCount() {
        return 7;
    }
}
