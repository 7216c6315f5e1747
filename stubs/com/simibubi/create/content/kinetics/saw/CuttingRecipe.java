// Stand-in for Create's CuttingRecipe (outside code): an item sawn into up to four results.
package com.simibubi.create.content.kinetics.saw;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder.ProcessingRecipeParams;

import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.wrapper.RecipeWrapper;

public class CuttingRecipe extends ProcessingRecipe<RecipeWrapper> {
    public CuttingRecipe(ProcessingRecipeParams params) {
        super(AllRecipeTypes.CUTTING, params);
    }

    @Override
    public boolean m_5818_(Container inv, Level level) {
        // No empty-container check here, unlike Create, which returns false first.
        return ingredients.get(0).test(inv.m_8020_(0));
    }

    @Override
    protected int getMaxOutputCount() {
        return 4;
    }
}
