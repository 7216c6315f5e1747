// Stand-in for Create's JEI category base (outside code): the category's info, its recipes and catalysts,
// the shared slot backgrounds and fluid slots.
package com.simibubi.create.compat.jei.category;

import com.simibubi.create.compat.jei.EmptyBackground;
import com.simibubi.create.foundation.fluid.FluidIngredient;

import java.util.List;
import java.util.function.Supplier;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraftforge.fluids.FluidStack;

public abstract class CreateRecipeCategory<T extends Recipe<?>> implements IRecipeCategory<T> {
    /**
     * Both slot backgrounds are blank 18x18 drawables here, so plain and chance slots look the
     * same. Create gives each kind its own slot texture.
     */
    private static final IDrawable BASIC_SLOT = new EmptyBackground(18, 18);
    private static final IDrawable CHANCE_SLOT = new EmptyBackground(18, 18);

    protected final Info<T> info;

    public CreateRecipeCategory(Info<T> info) {
        this.info = info;
    }

    @Override
    public RecipeType<T> getRecipeType() {
        return info.recipeType();
    }

    @Override
    public Component getTitle() {
        return info.title();
    }

    @Override
    public IDrawable getBackground() {
        return info.background();
    }

    public void registerRecipes(IRecipeRegistration registration) {
        registration.addRecipes(info.recipeType(), info.recipes().get());
    }

    public void registerCatalysts(IRecipeCatalystRegistration registration) {
        info.catalysts().forEach(s -> registration.addRecipeCatalyst(s.get(), info.recipeType()));
    }

    public static IDrawable getRenderedSlot() {
        return BASIC_SLOT;
    }

    /** The chance slot for an output that may not come out. */
    public static IDrawable getRenderedSlot(float chance) {
        return chance == 1 ? BASIC_SLOT : CHANCE_SLOT;
    }

    /** An input slot showing each fluid the ingredient takes, in its amount. */
    public static IRecipeSlotBuilder addFluidSlot(IRecipeLayoutBuilder builder, int x, int y, FluidIngredient fluid) {
        IRecipeSlotBuilder slot = builder.addSlot(RecipeIngredientRole.INPUT, x, y).setBackground(getRenderedSlot(), -1, -1);
        for (FluidStack stack : fluid.getMatchingFluidStacks()) slot.addFluidStack(stack.getFluid(), stack.getAmount());
        return slot;
    }

    public record Info<T extends Recipe<?>>(RecipeType<T> recipeType, Component title, IDrawable background,
            IDrawable icon, Supplier<List<T>> recipes, List<Supplier<? extends ItemStack>> catalysts) {
    }
}
