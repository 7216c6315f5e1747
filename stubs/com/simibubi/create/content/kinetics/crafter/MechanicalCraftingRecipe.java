// Stand-in for Create's MechanicalCraftingRecipe (outside code): a shaped recipe only mechanical crafters make.
package com.simibubi.create.content.kinetics.crafter;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;

public class MechanicalCraftingRecipe extends ShapedRecipe {
    public MechanicalCraftingRecipe(ResourceLocation id, String group, int width, int height, List<Ingredient> ingredients,
            ItemStack result) {
        super(id, group, width, height, ingredients, result);
    }
}
