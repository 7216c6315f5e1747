// Stand-in for Create's FillingRecipe (outside code): an item filled with a fluid.
package com.simibubi.create.content.fluids.transfer;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder.ProcessingRecipeParams;
import com.simibubi.create.foundation.fluid.FluidIngredient;

import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.wrapper.RecipeWrapper;

public class FillingRecipe extends ProcessingRecipe<RecipeWrapper> {
    public FillingRecipe(ProcessingRecipeParams params) {
        super(AllRecipeTypes.FILLING, params);
    }

    @Override
    public boolean m_5818_(Container inv, Level level) {
        return ingredients.get(0).test(inv.m_8020_(0));
    }

    /** The fluid the item takes: the recipe's first fluid ingredient. */
    public FluidIngredient getRequiredFluid() {
        return fluidIngredients.get(0);
    }

    @Override
    protected int getMaxFluidInputCount() {
        return 1;
    }
}
