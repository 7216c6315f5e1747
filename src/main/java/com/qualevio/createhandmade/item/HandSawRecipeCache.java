package com.qualevio.createhandmade.item;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class HandSawRecipeCache {

    private static ItemStack input = ItemStack.EMPTY;
    private static List<ItemStack> outputs = List.of();

    private HandSawRecipeCache() {
    }

    public static void accept(ItemStack newInput, List<ItemStack> newOutputs) {
        // Stored with count 1; an empty input leaves isKnown false.
        input = newInput.isEmpty() ? ItemStack.EMPTY : newInput.copyWithCount(1);
        // Empty stacks are dropped and the rest copied, so later changes to the caller's stacks do
        // not leak in.
        outputs = newOutputs.stream().filter(stack -> !stack.isEmpty()).map(ItemStack::copy).toList();
    }

    public static void clear() {
        input = ItemStack.EMPTY;
        outputs = List.of();
    }

    public static boolean matches(ItemStack stack) {
        // Compares item and components only, never count.
        return !input.isEmpty() && !stack.isEmpty() && ItemStack.isSameItemSameComponents(input, stack);
    }

    /** Hay una receta conocida cargada. */
    public static boolean isKnown() {
        return !input.isEmpty();
    }

    public static List<ItemStack> outputs() {
        return outputs;
    }
}
