// Stand-in for Create's RecipeApplier (outside code): a recipe applied to every item of a stack.
package com.simibubi.create.foundation.recipe;

import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;

public class RecipeApplier {
    /**
     * The results for each item of the stack, rolled one item at a time, like stacks merged. The
     * flag is Create's own for its deployer; the callers here all pass true.
     */
    public static List<ItemStack> applyRecipeOn(Level level, ItemStack stack, Recipe<?> recipe, boolean returnProcessingItem) {
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < stack.m_41613_(); i++) {
            List<ItemStack> rolled = recipe instanceof ProcessingRecipe<?> processing ? processing.rollResults()
                    : List.of(recipe.m_8043_(level.m_9598_()).m_41777_());
            next:
            for (ItemStack result : rolled) {
                for (ItemStack held : out) {
                    if (ItemStack.m_150942_(held, result)) {
                        held.m_41769_(result.m_41613_());
                        continue next;
                    }
                }
                out.add(result.m_41777_());
            }
        }
        return out;
    }
}
