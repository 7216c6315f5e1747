// Stand-in for Create's JEI category base (outside code): the shared slot background and fluid slots.
package com.simibubi.create.compat.jei.category;

import com.simibubi.create.foundation.fluid.FluidIngredient;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.world.item.crafting.Recipe;
import net.minecraftforge.fluids.FluidStack;

public abstract class CreateRecipeCategory<T extends Recipe<?>> {
    private static final IDrawable RENDERED_SLOT = new IDrawable() {
    };

    public static IDrawable getRenderedSlot() {
        return RENDERED_SLOT;
    }

    /** An input slot showing each fluid the ingredient takes, in its amount. */
    public static IRecipeSlotBuilder addFluidSlot(IRecipeLayoutBuilder builder, int x, int y, FluidIngredient fluid) {
        IRecipeSlotBuilder slot = builder.addSlot(RecipeIngredientRole.INPUT, x, y).setBackground(getRenderedSlot(), -1, -1);
        for (FluidStack stack : fluid.getMatchingFluidStacks()) slot.addFluidStack(stack.getFluid(), stack.getAmount());
        return slot;
    }
}
