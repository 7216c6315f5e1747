// Stand-in for Create's IAssemblyRecipe (outside code): a recipe that can be a step of a sequenced assembly.
package com.simibubi.create.content.processing.sequenced;

import com.simibubi.create.compat.jei.category.sequencedAssembly.SequencedAssemblySubCategory;
import com.simibubi.create.foundation.fluid.FluidIngredient;

import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public interface IAssemblyRecipe {
    boolean supportsAssembly();

    Component getDescriptionForAssembly();

    void addRequiredMachines(Set<ItemLike> list);

    void addAssemblyIngredients(List<Ingredient> list);

    void addAssemblyFluidIngredients(List<FluidIngredient> list);

    Supplier<Supplier<SequencedAssemblySubCategory>> getJEISubCategory();
}
