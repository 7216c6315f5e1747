/*
 * Keeps one hand-saw recipe in static fields shared across the whole process. accept replaces the
 * input and outputs together, clear resets both, and matches, isKnown and outputs read the current
 * pair.
 */
package com.qualevio.createhandmade.item;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class HandSawRecipeCache {

    private static ItemStack input = ItemStack.f_41583_;
    private static List<ItemStack> outputs = List.of();

    private HandSawRecipeCache() {
    }

    public static void accept(ItemStack newInput, List<ItemStack> newOutputs) {
        input = newInput.m_41619_() ? ItemStack.f_41583_ : newInput.m_255036_(1);
        // Stream.toList returns an unmodifiable list, so callers of outputs cannot add or remove
        // cached entries through it.
        outputs = newOutputs.stream().filter(stack -> !stack.m_41619_()).map(ItemStack::m_41777_).toList();
    }

    public static void clear() {
        input = ItemStack.f_41583_;
        outputs = List.of();
    }

    public static boolean matches(ItemStack stack) {
        // Compares item and tag only, never count.
        return !input.m_41619_() && !stack.m_41619_() && ItemStack.m_150942_(input, stack);
    }

    /** Hay una receta conocida cargada. */
    public static boolean isKnown() {
        return !input.m_41619_();
    }

    public static List<ItemStack> outputs() {
        return outputs;
    }
}
