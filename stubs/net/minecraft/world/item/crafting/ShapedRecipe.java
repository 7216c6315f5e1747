// Stand-in for Minecraft's ShapedRecipe (host): a pattern of ingredients on the crafting grid, and the result reader others share.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final String group;
    private final int width;
    private final int height;
    private final List<Ingredient> ingredients;
    private final ItemStack result;

    /** ingredients: width x height, row by row, EMPTY where the pattern has a space */
    public ShapedRecipe(ResourceLocation id, String group, int width, int height, List<Ingredient> ingredients, ItemStack result) {
        this.id = id;
        this.group = group;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    /** matches: a square grid holding the pattern somewhere, as drawn or mirrored, and nothing else */
    @Override
    public boolean m_5818_(Container grid, Level level) {
        // The side is the rounded square root of the slot count, so 6 slots are read as a 2-by-2
        // grid; Minecraft uses the crafting container's own width and height.
        int side = (int) Math.round(Math.sqrt(grid.m_6643_()));
        for (int x = 0; x + width <= side; x++) {
            for (int y = 0; y + height <= side; y++) {
                if (matches(grid, side, x, y, false) || matches(grid, side, x, y, true)) return true;
            }
        }
        return false;
    }

    private boolean matches(Container grid, int side, int x0, int y0, boolean mirrored) {
        for (int x = 0; x < side; x++) {
            for (int y = 0; y < side; y++) {
                int px = x - x0;
                int py = y - y0;
                Ingredient wanted = px < 0 || py < 0 || px >= width || py >= height ? Ingredient.f_43901_
                        : ingredients.get((mirrored ? width - 1 - px : px) + py * width);
                if (!wanted.test(grid.m_8020_(x + y * side))) return false;
            }
        }
        return true;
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
        return RecipeSerializer.f_44076_;
    }

    /** itemStackFromJson: item and count (default 1) */
    public static ItemStack m_151274_(JsonObject json) {
        // Only item and count are read; Forge's version also reads an nbt tag and rejects air.
        ResourceLocation id = new ResourceLocation(GsonHelper.m_13906_(json, "item"));
        Item item = BuiltInRegistries.f_257033_.m_7745_(id);
        if (item == null) throw new JsonSyntaxException("Unknown item '" + id + "'");
        return new ItemStack(item, GsonHelper.m_13824_(json, "count", 1));
    }

    /** JSON: group, pattern (rows of key characters, space for nothing), key, result. */
    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        @Override
        public ShapedRecipe m_6729_(ResourceLocation id, JsonObject json) {
            JsonArray pattern = GsonHelper.m_13933_(json, "pattern");
            JsonObject key = GsonHelper.m_13930_(json, "key");
            // Rows are neither trimmed of blank edges nor limited to three, and unused key symbols
            // pass; Minecraft does all three, and rejects an empty pattern with a
            // JsonSyntaxException where this get throws.
            int width = pattern.get(0).getAsString().length();
            List<Ingredient> ingredients = new ArrayList<>();
            for (int y = 0; y < pattern.size(); y++) {
                String row = pattern.get(y).getAsString();
                if (row.length() != width) throw new JsonSyntaxException("Invalid pattern: each row must be the same width");
                for (char c : row.toCharArray()) {
                    if (c == ' ') {
                        ingredients.add(Ingredient.f_43901_);
                    } else if (key.has(String.valueOf(c))) {
                        ingredients.add(Ingredient.m_43917_(key.get(String.valueOf(c))));
                    } else {
                        throw new JsonSyntaxException("Pattern references symbol '" + c + "' but it's not defined in the key");
                    }
                }
            }
            return new ShapedRecipe(id, GsonHelper.m_13851_(json, "group", ""), width, pattern.size(), ingredients,
                    m_151274_(GsonHelper.m_13930_(json, "result")));
        }

        @Override
        public ShapedRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            int width = buf.m_130242_();
            int height = buf.m_130242_();
            String group = buf.m_130277_();
            List<Ingredient> ingredients = new ArrayList<>();
            for (int i = 0; i < width * height; i++) ingredients.add(Ingredient.m_43940_(buf));
            return new ShapedRecipe(id, group, width, height, ingredients, buf.m_130267_());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, ShapedRecipe recipe) {
            buf.m_130130_(recipe.width);
            buf.m_130130_(recipe.height);
            buf.m_130070_(recipe.group);
            recipe.ingredients.forEach(i -> i.m_43923_(buf));
            buf.m_130055_(recipe.result);
        }
    }
}
