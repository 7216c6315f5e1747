// Stand-in for Create's BasinRecipe (outside code): a processing recipe worked on a basin's contents.
package com.simibubi.create.content.processing.basin;

import com.simibubi.create.content.kinetics.mixer.MixingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder.ProcessingRecipeParams;
import com.simibubi.create.foundation.fluid.FluidIngredient;
import com.simibubi.create.foundation.recipe.IRecipeTypeInfo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import net.minecraftforge.fluids.capability.templates.FluidTank;

public class BasinRecipe extends ProcessingRecipe<Container> {
    public BasinRecipe(IRecipeTypeInfo typeInfo, ProcessingRecipeParams params) {
        super(typeInfo, params);
    }

    /** matches: each item ingredient takes one item of its own from the container (fluids are the basin's) */
    @Override
    public boolean m_5818_(Container inv, Level level) {
        int[] left = new int[inv.m_6643_()];
        for (int i = 0; i < left.length; i++) left[i] = inv.m_8020_(i).m_41613_();
        next:
        for (Ingredient ingredient : ingredients) {
            for (int i = 0; i < left.length; i++) {
                if (left[i] > 0 && ingredient.test(inv.m_8020_(i))) {
                    left[i]--;
                    continue next;
                }
            }
            return false;
        }
        return true;
    }

    /** A crafting recipe as a mixing recipe of its ingredients and result (the result needs no registries). */
    public static BasinRecipe convertShapeless(Recipe<?> recipe) {
        return new ProcessingRecipeBuilder<>(MixingRecipe::new, recipe.m_6423_())
                .withItemIngredients(recipe.m_7527_())
                .withSingleItemOutput(recipe.m_8043_(null).m_41777_())
                .build();
    }

    /** Whether the basin holds the recipe's items and fluids, has the heat it asks for and room for its results. */
    public static boolean match(BasinBlockEntity basin, Recipe<?> recipe) {
        return apply(basin, recipe, true);
    }

    /** Takes the ingredients and fluids from the basin and puts the rolled results into its outputs. */
    public static boolean apply(BasinBlockEntity basin, Recipe<?> recipe) {
        return apply(basin, recipe, false);
    }

    private static boolean apply(BasinBlockEntity basin, Recipe<?> recipe, boolean test) {
        Level level = basin.m_58904_();
        BasinRecipe basinRecipe = recipe instanceof BasinRecipe r ? r : null;
        if (basinRecipe != null && !basinRecipe.getRequiredHeat()
                .testBlazeBurner(BasinBlockEntity.getHeatLevelOf(level.m_8055_(basin.m_58899_().m_7495_())))) {
            return false;
        }
        List<FluidIngredient> fluidIngredients = basinRecipe != null ? basinRecipe.getFluidIngredients() : List.of();
        List<ItemStack> outputItems = null;
        List<FluidStack> outputFluids = null;
        // A dry run first, so a basin that lacks anything is left as it was.
        for (boolean simulate : new boolean[] {true, false}) {
            if (!simulate && test) return true;
            int[] taken = new int[basin.inputInventory.getSlots()];
            ingredients:
            for (Ingredient ingredient : recipe.m_7527_()) {
                for (int slot = 0; slot < taken.length; slot++) {
                    ItemStack stack = basin.inputInventory.getStackInSlot(slot);
                    // The dry run counts what it would take; the real run sees the slots shrink.
                    if (stack.m_41619_() || simulate && stack.m_41613_() <= taken[slot] || !ingredient.test(stack)) continue;
                    if (!simulate) basin.inputInventory.extractItem(slot, 1, false);
                    taken[slot]++;
                    continue ingredients;
                }
                return false;
            }
            int[] drained = new int[basin.inputTanks.length];
            fluids:
            for (FluidIngredient ingredient : fluidIngredients) {
                int amount = ingredient.getRequiredAmount();
                for (int t = 0; t < drained.length; t++) {
                    FluidTank tank = basin.inputTanks[t];
                    if (tank.getFluidAmount() - (simulate ? drained[t] : 0) < amount || !ingredient.test(tank.getFluid())) continue;
                    if (!simulate) tank.drain(amount, FluidAction.EXECUTE);
                    drained[t] += amount;
                    continue fluids;
                }
                return false;
            }
            if (simulate) {
                outputItems = new ArrayList<>();
                if (basinRecipe != null) outputItems.addAll(basinRecipe.rollResults());
                else outputItems.add(recipe.m_8043_(level.m_9598_()).m_41777_());
                outputFluids = basinRecipe != null ? basinRecipe.getFluidResults() : List.of();
            }
            if (!basin.acceptOutputs(outputItems, outputFluids, simulate)) return false;
        }
        return true;
    }

    @Override
    protected int getMaxInputCount() {
        return 64;
    }

    @Override
    protected int getMaxOutputCount() {
        return 4;
    }

    @Override
    protected int getMaxFluidInputCount() {
        return 2;
    }

    @Override
    protected int getMaxFluidOutputCount() {
        return 2;
    }

    @Override
    protected boolean canRequireHeat() {
        return true;
    }
}
