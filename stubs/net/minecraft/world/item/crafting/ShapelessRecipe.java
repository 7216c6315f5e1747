// Stand-in for Minecraft's ShapelessRecipe (host): ingredients anywhere on the crafting grid.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final String group;
    private final ItemStack result;
    private final List<Ingredient> ingredients;

    public ShapelessRecipe(ResourceLocation id, String group, ItemStack result, List<Ingredient> ingredients) {
        this.id = id;
        this.group = group;
        this.result = result;
        this.ingredients = ingredients;
    }

    /** matches: the grid's items, each taken by an ingredient of its own, none left over on either side */
    @Override
    public boolean m_5818_(Container grid, Level level) {
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < grid.m_6643_(); i++) if (!grid.m_8020_(i).m_41619_()) items.add(grid.m_8020_(i));
        return items.size() == ingredients.size() && assign(items, 0, new boolean[ingredients.size()]);
    }

    private boolean assign(List<ItemStack> items, int i, boolean[] used) {
        if (i == items.size()) return true;
        for (int j = 0; j < used.length; j++) {
            if (!used[j] && ingredients.get(j).test(items.get(i))) {
                used[j] = true;
                if (assign(items, i + 1, used)) return true;
                used[j] = false;
            }
        }
        return false;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result;
    }

    @Override
    public List<Ingredient> m_7527_() {
        return ingredients;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return RecipeSerializer.f_44077_;
    }

    /** JSON: group, ingredients, result. */
    public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
        @Override
        public ShapelessRecipe m_6729_(ResourceLocation id, JsonObject json) {
            List<Ingredient> ingredients = new ArrayList<>();
            // Every listed ingredient is kept, with no upper count; Minecraft drops empty
            // ingredients and rejects more than nine.
            for (JsonElement e : GsonHelper.m_13933_(json, "ingredients")) ingredients.add(Ingredient.m_43917_(e));
            if (ingredients.isEmpty()) throw new JsonParseException("No ingredients for shapeless recipe");
            return new ShapelessRecipe(id, GsonHelper.m_13851_(json, "group", ""),
                    ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result")), ingredients);
        }

        @Override
        public ShapelessRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            String group = buf.m_130277_();
            List<Ingredient> ingredients = new ArrayList<>();
            for (int n = buf.m_130242_(); n > 0; n--) ingredients.add(Ingredient.m_43940_(buf));
            return new ShapelessRecipe(id, group, buf.m_130267_(), ingredients);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, ShapelessRecipe recipe) {
            buf.m_130070_(recipe.group);
            buf.m_130130_(recipe.ingredients.size());
            recipe.ingredients.forEach(i -> i.m_43923_(buf));
            buf.m_130055_(recipe.result);
        }
    }
}
