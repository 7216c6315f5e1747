/*
 * Converts vanilla, Forge and Create stack types into EMI stacks for the recipe builders in this
 * package. Item ingredients pass straight to EMI, processing outputs carry their roll chance, and
 * fluid ingredients expand to one EmiStack per matching fluid stack.
 */
package com.qualevio.createhandmade.compat.emi;

import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.foundation.fluid.FluidIngredient;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.fluids.FluidStack;

/**
 * Stack factories converting Create and vanilla stack types to EMI stacks. Ingredients are
 * wrapped in {@link EmiIngredient#of(Ingredient)}. Fluids keep their NBT tag.
 */
public final class EmiStacks {

    private EmiStacks() {
    }

    public static EmiIngredient ingredient(Ingredient ingredient) {
        return EmiIngredient.of(ingredient);
    }

    /**
     * Converts each element with ingredient() and joins them through EmiIngredient.of, keeping
     * list order.
     */
    public static EmiIngredient ingredients(List<Ingredient> ingredients) {
        List<EmiIngredient> list = new ArrayList<>(ingredients.size());
        for (Ingredient ingredient : ingredients) {
            list.add(ingredient(ingredient));
        }
        return EmiIngredient.of(list);
    }

    public static EmiStack item(ItemStack stack) {
        return EmiStack.of(stack);
    }

    public static EmiStack item(ItemStack stack, int amount) {
        return EmiStack.of(stack.m_255036_(amount));
    }

    public static EmiStack output(ProcessingOutput output) {
        EmiStack stack = EmiStack.of(output.getStack());
        float chance = output.getChance();
        // Chance is set only below 1, so a guaranteed output shows no chance while a chance of
        // 0.25 is kept as 0.25.
        if (chance < 1f) {
            stack.setChance(chance);
        }
        return stack;
    }

    public static EmiStack fluid(FluidStack fluid) {
        // Passes null instead of calling getTag on a stack that has no tag, so untagged fluids get
        // no NBT in EMI.
        CompoundTag tag = fluid.hasTag() ? fluid.getTag() : null;
        return EmiStack.of(fluid.getFluid(), tag, fluid.getAmount());
    }

    public static EmiIngredient fluidIngredient(FluidIngredient ingredient) {
        List<FluidStack> matching = ingredient.getMatchingFluidStacks();
        // No matching fluids yields EmiStack.EMPTY, which EmiLayouts.inputStacks checks with
        // isEmpty and leaves out.
        if (matching.isEmpty()) {
            return EmiStack.EMPTY;
        }
        List<EmiStack> stacks = new ArrayList<>(matching.size());
        for (FluidStack stack : matching) {
            stacks.add(fluid(stack));
        }
        // Alternatives keep the order of getMatchingFluidStacks, each with its own amount and tag.
        return EmiIngredient.of(stacks);
    }
}
