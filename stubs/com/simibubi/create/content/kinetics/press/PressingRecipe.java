// Stand-in for Create's PressingRecipe (outside code): an item pressed into up to two results.
package com.simibubi.create.content.kinetics.press;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder.ProcessingRecipeParams;

import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.wrapper.RecipeWrapper;

public class PressingRecipe extends ProcessingRecipe<RecipeWrapper> {
    public PressingRecipe(ProcessingRecipeParams params) {
        super(AllRecipeTypes.PRESSING, params);
    }

    @Override
    public boolean m_5818_(Container inv, Level level) {
        // No empty-container check here, unlike Create, which returns false first.
        return ingredients.get(0).test(inv.m_8020_(0));
    }

    @Override
    protected int getMaxOutputCount() {
        return 2;
    }
}
