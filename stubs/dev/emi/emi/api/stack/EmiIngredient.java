// Stand-in for EMI's EmiIngredient (plug-in host): the stacks a slot accepts, one of which is shown at a time.
package dev.emi.emi.api.stack;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.item.crafting.Ingredient;

public interface EmiIngredient {
    List<EmiStack> getEmiStacks();

    default boolean isEmpty() {
        return getEmiStacks().stream().allMatch(EmiStack::isEmpty);
    }

    static EmiIngredient of(Ingredient ingredient) {
        return of(Stream.of(ingredient.m_43908_()).map(EmiStack::of).toList());
    }

    static EmiIngredient of(List<? extends EmiIngredient> list) {
        return list.isEmpty() ? EmiStack.EMPTY : list.size() == 1 ? list.get(0) : new ListEmiIngredient(list);
    }

    record ListEmiIngredient(List<? extends EmiIngredient> list) implements EmiIngredient {
        @Override
        public List<EmiStack> getEmiStacks() {
            return list.stream().flatMap(i -> i.getEmiStacks().stream()).toList();
        }
    }
}
