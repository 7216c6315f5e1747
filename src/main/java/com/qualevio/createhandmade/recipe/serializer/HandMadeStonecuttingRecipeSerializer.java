/*
 * Reads and writes hand-made stonecutting recipes from an optional group, one ingredient and one
 * result stack. The network form is written and read in the same fixed order of group, ingredient
 * and result, and the recipe id is never sent but passed in by the caller when reading.
 */
package com.qualevio.createhandmade.recipe.serializer;

import com.qualevio.createhandmade.recipe.type.HandMadeRecipes;
import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

/**
 * Serializer for {@link HandMadeRecipes.Stonecutting}.
 *
 * JSON shape:
 * <pre>{@code
 *   {
 *     "ingredient": { "item": "minecraft:stone" },
 *     "result": { "item": "minecraft:stone_slab", "count": 2 },
 *     "group": "optional_group"
 *   }
 * }</pre>
 */
public class HandMadeStonecuttingRecipeSerializer implements RecipeSerializer<HandMadeRecipes.Stonecutting> {

    @Override
    public HandMadeRecipes.Stonecutting m_6729_(ResourceLocation id, JsonObject json) {
        String group = GsonHelper.m_13851_(json, "group", "");
        Ingredient ingredient = Ingredient.m_43917_(GsonHelper.m_13930_(json, "ingredient"));
        ItemStack result = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result"));
        return new HandMadeRecipes.Stonecutting(id, group, ingredient, result);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buf, HandMadeRecipes.Stonecutting recipe) {
        buf.m_130070_(recipe.m_6076_());
        // Only the first ingredient is sent, which matches the single ingredient read back at the
        // other end; a recipe with an empty ingredient list would fail here.
        recipe.m_7527_().get(0).m_43923_(buf);
        buf.m_130055_(recipe.m_8043_(null));
    }

    @Override
    public HandMadeRecipes.Stonecutting m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
        // The read order must mirror the write order above (group, ingredient, result), or every
        // later field is misread.
        String group = buf.m_130277_();
        Ingredient ingredient = Ingredient.m_43940_(buf);
        ItemStack result = buf.m_130267_();
        return new HandMadeRecipes.Stonecutting(id, group, ingredient, result);
    }
}
