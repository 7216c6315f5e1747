// Stand-in for Create's SplashingRecipe (outside code): what the fan's splashing turns an item into.
package com.simibubi.create.content.kinetics.fan.processing;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder.ProcessingRecipeParams;

import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.wrapper.RecipeWrapper;

public class SplashingRecipe extends ProcessingRecipe<RecipeWrapper> {
    public SplashingRecipe(ProcessingRecipeParams params) {
        super(AllRecipeTypes.SPLASHING, params);
    }

    @Override
    public boolean m_5818_(Container inv, Level level) {
        // No empty-container check here, unlike Create, which returns false first.
        return ingredients.get(0).test(inv.m_8020_(0));
    }

    @Override
    protected int getMaxOutputCount() {
        return 12;
    }
}
