// Stand-in for Minecraft's AbstractCookingRecipe (host): one item cooked into a result (smelting, blasting, smoking).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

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

public abstract class AbstractCookingRecipe implements Recipe<Container> {
    private final RecipeType<?> type;
    private final ResourceLocation id;
    private final String group;
    private final Ingredient ingredient;
    private final ItemStack result;
    private final float experience;
    private final int cookingTime;

    public AbstractCookingRecipe(RecipeType<?> type, ResourceLocation id, String group, Ingredient ingredient,
            ItemStack result, float experience, int cookingTime) {
        this.type = type;
        this.id = id;
        this.group = group;
        this.ingredient = ingredient;
        this.result = result;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        return ingredient.test(container.m_8020_(0));
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result;
    }

    @Override
    public List<Ingredient> m_7527_() {
        // An immutable list here; the public method returns a new modifiable NonNullList.
        return List.of(ingredient);
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return type;
    }

    /** getGroup */
    public String m_6076_() {
        return group;
    }

    /** getExperience */
    public float m_43750_() {
        return experience;
    }

    /** getCookingTime */
    public int m_43753_() {
        return cookingTime;
    }

    /** JSON: group, ingredient, result (an item id or {item, count}), experience, cookingtime. */
    public static class Serializer<T extends AbstractCookingRecipe> implements RecipeSerializer<T> {
        private final Maker<T> maker;
        private final int defaultCookingTime;

        public Serializer(Maker<T> maker, int defaultCookingTime) {
            this.maker = maker;
            this.defaultCookingTime = defaultCookingTime;
        }

        @Override
        public T m_6729_(ResourceLocation id, JsonObject json) {
            JsonElement result = json.get("result");
            if (result == null) throw new JsonSyntaxException("Missing result, expected to find a string or object");
            ItemStack stack;
            if (result.isJsonObject()) {
                stack = ShapedRecipe.m_151274_(result.getAsJsonObject());
            } else {
                Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(result.getAsString()));
                if (item == null) throw new IllegalStateException("Item: " + result.getAsString() + " does not exist");
                stack = new ItemStack(item);
            }
            // No cookbook category is handled here; the public serializer also reads an optional
            // "category" from the JSON and carries it over the network.
            return maker.create(id, GsonHelper.m_13851_(json, "group", ""), Ingredient.m_43917_(json.get("ingredient")), stack,
                    GsonHelper.m_13820_(json, "experience", 0), GsonHelper.m_13824_(json, "cookingtime", defaultCookingTime));
        }

        @Override
        public T m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            return maker.create(id, buf.m_130277_(), Ingredient.m_43940_(buf), buf.m_130267_(), buf.readFloat(), buf.m_130242_());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, T recipe) {
            buf.m_130070_(recipe.m_6076_());
            recipe.m_7527_().get(0).m_43923_(buf);
            buf.m_130055_(recipe.m_8043_(null));
            buf.writeFloat(recipe.m_43750_());
            buf.m_130130_(recipe.m_43753_());
        }
    }

    public interface Maker<T extends AbstractCookingRecipe> {
        T create(ResourceLocation id, String group, Ingredient ingredient, ItemStack result, float experience, int cookingTime);
    }
}
