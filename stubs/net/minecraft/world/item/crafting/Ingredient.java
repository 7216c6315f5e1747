// Stand-in for Minecraft's Ingredient (host): the items and item tags a stack is tested against.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Ingredient implements Predicate<ItemStack> {
    /** EMPTY: takes only an empty slot */
    public static final Ingredient f_43901_ = new Ingredient(List.of(), List.of());
    private final List<Item> items;
    private final List<TagKey<Item>> tags;

    private Ingredient(List<Item> items, List<TagKey<Item>> tags) {
        this.items = items;
        this.tags = tags;
    }

    /** getItems: the items listed, then each tag's members as the registry holds them now */
    public ItemStack[] m_43908_() {
        // Built afresh on every call; the public class fills its array once and returns that same
        // array afterwards.
        List<ItemStack> out = new ArrayList<>();
        for (Item item : items) out.add(new ItemStack(item));
        for (TagKey<Item> tag : tags) {
            // A tag with no members adds nothing here; Forge adds a barrier stack named after the
            // empty tag.
            for (Holder<Item> h : BuiltInRegistries.f_257033_.m_206058_(tag)) out.add(new ItemStack(h.m_203334_()));
        }
        return out.toArray(ItemStack[]::new);
    }

    /** Same item as one listed or in one of the tags; an ingredient of nothing takes only an empty stack. */
    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (items.isEmpty() && tags.isEmpty()) return stack.m_41619_();
        return !stack.m_41619_() && (items.contains(stack.m_41720_()) || tags.stream().anyMatch(stack::m_204117_));
    }

    /** toNetwork: the matching items */
    public void m_43923_(FriendlyByteBuf buf) {
        ItemStack[] stacks = m_43908_();
        buf.m_130130_(stacks.length);
        for (ItemStack s : stacks) buf.m_130055_(s);
    }

    /** fromNetwork */
    public static Ingredient m_43940_(FriendlyByteBuf buf) {
        List<Item> items = new ArrayList<>();
        for (int n = buf.m_130242_(); n > 0; n--) items.add(buf.m_130267_().m_41720_());
        return new Ingredient(items, List.of());
    }

    /** of(stacks) */
    public static Ingredient m_43927_(ItemStack... stacks) {
        List<Item> items = new ArrayList<>();
        for (ItemStack s : stacks) if (!s.m_41619_()) items.add(s.m_41720_());
        return new Ingredient(items, List.of());
    }

    /** Forge: merge, what any of the parts takes */
    public static Ingredient merge(Collection<Ingredient> parts) {
        List<Item> items = new ArrayList<>();
        List<TagKey<Item>> tags = new ArrayList<>();
        for (Ingredient p : parts) {
            items.addAll(p.items);
            tags.addAll(p.tags);
        }
        return new Ingredient(items, tags);
    }

    /** fromJson: {"item": id}, {"tag": id} or an array of them */
    public static Ingredient m_43917_(JsonElement json) {
        if (json == null || json.isJsonNull()) throw new JsonSyntaxException("Item cannot be null");
        if (json.isJsonArray()) {
            if (json.getAsJsonArray().isEmpty()) throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
            List<Ingredient> parts = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) parts.add(m_43917_(e));
            return merge(parts);
        }
        // An object with a "type" key gets no special handling here; Forge hands it to the
        // registered custom ingredient serializer for that type.
        if (!json.isJsonObject()) throw new JsonSyntaxException("Expected item to be object or array of objects");
        JsonObject o = json.getAsJsonObject();
        if (o.has("item") && o.has("tag")) throw new JsonParseException("An ingredient entry is either a tag or an item, not both");
        if (o.has("item")) {
            ResourceLocation id = new ResourceLocation(GsonHelper.m_13906_(o, "item"));
            Item item = BuiltInRegistries.f_257033_.m_7745_(id);
            if (item == null) throw new JsonSyntaxException("Unknown item '" + id + "'");
            return new Ingredient(List.of(item), List.of());
        }
        if (o.has("tag")) {
            return new Ingredient(List.of(), List.of(TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(GsonHelper.m_13906_(o, "tag")))));
        }
        throw new JsonParseException("An ingredient entry needs either a tag or an item");
    }
}
