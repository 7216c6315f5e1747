// Stand-in for Create's JEI basin category (outside code): a basin recipe's inputs, outputs and heat source.
package com.simibubi.create.compat.jei.category;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.processing.basin.BasinRecipe;
import com.simibubi.create.content.processing.recipe.HeatCondition;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.foundation.fluid.FluidIngredient;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.fluids.FluidStack;

public class BasinCategory extends CreateRecipeCategory<BasinRecipe> {
    private final boolean needsHeating;

    public BasinCategory(Info<BasinRecipe> info, boolean needsHeating) {
        super(info);
        this.needsHeating = needsHeating;
    }

    /** Inputs in rows of three rising from the basin, outputs two a row beside it, the burner under it. */
    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, BasinRecipe recipe, IFocusGroup focuses) {
        int i = 0;
        // Each ingredient gets its own slot here, and the stub draws nothing for the recipe.
        // Create's basin category merges identical item ingredients into one slot with a count,
        // and also draws the heat bar.
        for (Ingredient item : recipe.m_7527_()) {
            builder.addSlot(RecipeIngredientRole.INPUT, 17 + i % 3 * 19, 51 - i++ / 3 * 19)
                    .setBackground(getRenderedSlot(), -1, -1).addIngredients(item);
        }
        for (FluidIngredient fluid : recipe.getFluidIngredients()) addFluidSlot(builder, 17 + i % 3 * 19, 51 - i++ / 3 * 19, fluid);
        int o = 0;
        for (ProcessingOutput output : recipe.getRollableResults()) {
            builder.addSlot(RecipeIngredientRole.OUTPUT, 142 + o % 2 * 19, 51 + o++ / 2 * 19)
                    .setBackground(getRenderedSlot(output.getChance()), -1, -1).addItemStack(output.getStack());
        }
        for (FluidStack fluid : recipe.getFluidResults()) {
            builder.addSlot(RecipeIngredientRole.OUTPUT, 142 + o % 2 * 19, 51 + o++ / 2 * 19)
                    .setBackground(getRenderedSlot(), -1, -1).addFluidStack(fluid.getFluid(), fluid.getAmount());
        }
        if (needsHeating && recipe.getRequiredHeat() != HeatCondition.NONE) {
            builder.addSlot(RecipeIngredientRole.CATALYST, 134, 81).addItemStack(new ItemStack(AllBlocks.BLAZE_BURNER.get()));
        }
    }
}
