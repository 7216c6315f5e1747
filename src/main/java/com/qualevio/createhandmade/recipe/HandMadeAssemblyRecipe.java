package com.qualevio.createhandmade.recipe;

import com.qualevio.createhandmade.compat.jei.category.sequenced.HandMadeAssemblySubCategory;
import com.simibubi.create.compat.jei.category.sequencedAssembly.SequencedAssemblySubCategory;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.sequenced.IAssemblyRecipe;
import com.simibubi.create.foundation.fluid.FluidIngredient;

import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

/**
 * A hand-made tool recipe that is also usable as an {@link IAssemblyRecipe},
 * i.e. as a step of a sequenced assembly.
 */
public interface HandMadeAssemblyRecipe extends IAssemblyRecipe, HandMadeToolRecipeLike {

    @Override
    default boolean supportsAssembly() {
        return true;
    }

    // Shows the tool item plus a detail hint (e.g. a recipe's main
    // ingredient): "Pointer", "Infusion Gun · Lava", "Crusher Mortar · Honey", etc.
    @Override
    default Component getDescriptionForAssembly() {
        // Only ProcessingRecipe implementations can supply a detail; any other recipe shows the
        // tool name alone.
        Component detail = (this instanceof ProcessingRecipe<?> r) ? HandMadeAssembly.stepDetail(r) : null;
        return HandMadeAssembly.stepDescription(getTool(), detail);
    }

    @Override
    default void addRequiredMachines(Set<ItemLike> list) {
        // A step with a null tool adds no required machine, rather than putting null in the set.
        ItemLike tool = HandMadeAssembly.toolItem(getTool());
        if (tool != null) list.add(tool);
    }

    // Hand-made tool steps add no extra assembly ingredients.
    @Override
    default void addAssemblyIngredients(List<Ingredient> list) {}

    @Override
    default void addAssemblyFluidIngredients(List<FluidIngredient> list) {}

    // JEI renders hand-made steps with our own sub category.
    @Override
    default Supplier<Supplier<SequencedAssemblySubCategory>> getJEISubCategory() {
        // HandMadeAssemblySubCategory is only constructed when the inner supplier is called.
        return () -> HandMadeAssemblySubCategory::new;
    }
}
