// Stand-in for Create's MechanicalPressBlockEntity (outside code): only its rule for which crafting recipes a press compacts.
package com.simibubi.create.content.kinetics.press;

import com.simibubi.create.infrastructure.config.AllConfigs;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;

public class MechanicalPressBlockEntity {

    /** A 2x2 or 3x3 crafting recipe of one and the same ingredient, when the config lets the press compact. */
    public static boolean canCompress(Recipe<?> recipe) {
        if (!(recipe instanceof CraftingRecipe) || !AllConfigs.server().recipes.allowShapedSquareInPress.get()) return false;
        List<Ingredient> ingredients = recipe.m_7527_();
        if (ingredients.size() != 4 && ingredients.size() != 9) return false;
        ItemStack[] first = ingredients.get(0).m_43908_();
        for (Ingredient ingredient : ingredients) {
            ItemStack[] items = ingredient.m_43908_();
            if (items.length != first.length) return false;
            for (int i = 0; i < items.length; i++) if (!ItemStack.m_41656_(items[i], first[i])) return false;
        }
        return true;
    }
}
