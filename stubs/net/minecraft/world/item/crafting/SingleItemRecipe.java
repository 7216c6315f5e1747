// Stand-in for Minecraft's SingleItemRecipe (host): one ingredient to one result, as stonecutting.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public abstract class SingleItemRecipe implements Recipe<Container> {
    /** ingredient */
    protected final Ingredient f_44409_;
    /** result */
    protected final ItemStack f_44410_;
    private final RecipeType<?> type;
    private final RecipeSerializer<?> serializer;
    private final ResourceLocation id;
    private final String group;

    public SingleItemRecipe(RecipeType<?> type, RecipeSerializer<?> serializer, ResourceLocation id, String group,
            Ingredient ingredient, ItemStack result) {
        this.type = type;
        this.serializer = serializer;
        this.id = id;
        this.group = group;
        this.f_44409_ = ingredient;
        this.f_44410_ = result;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return type;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return serializer;
    }

    /** getGroup */
    public String m_6076_() {
        return group;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return f_44410_;
    }

    /**
     * Gives back an immutable one-element list, unlike Minecraft, whose recipe returns a new
     * mutable NonNullList holding the ingredient, so a caller here cannot add to or change the
     * result.
     */
    @Override
    public List<Ingredient> m_7527_() {
        return List.of(f_44409_);
    }

    /** JSON: group, ingredient, result (an item id) and count. */
    public static class Serializer<T extends SingleItemRecipe> implements RecipeSerializer<T> {
        private final Maker<T> maker;

        public Serializer(Maker<T> maker) {
            this.maker = maker;
        }

        @Override
        public T m_6729_(ResourceLocation id, JsonObject json) {
            ResourceLocation itemId = new ResourceLocation(GsonHelper.m_13906_(json, "result"));
            Item item = BuiltInRegistries.f_257033_.m_7745_(itemId);
            if (item == null) throw new IllegalStateException("Item: " + itemId + " does not exist");
            return maker.create(id, GsonHelper.m_13851_(json, "group", ""), Ingredient.m_43917_(json.get("ingredient")),
                    new ItemStack(item, GsonHelper.m_13927_(json, "count")));
        }

        @Override
        public T m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            return maker.create(id, buf.m_130277_(), Ingredient.m_43940_(buf), buf.m_130267_());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, T recipe) {
            buf.m_130070_(recipe.m_6076_());
            recipe.f_44409_.m_43923_(buf);
            buf.m_130055_(recipe.f_44410_);
        }
    }

    public interface Maker<T extends SingleItemRecipe> {
        T create(ResourceLocation id, String group, Ingredient ingredient, ItemStack result);
    }
}
