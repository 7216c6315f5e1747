// Stand-in for Minecraft's registries (host): ids to values, and the tags loaded from data folders.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<T>> tags = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** key */
    public ResourceKey<? extends Registry<T>> m_123023_() {
        return key;
    }

    /** register(registry, id, value) */
    public static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        registry.byId.put(id, value);
        registry.ids.put(value, id);
        return value;
    }

    /** get: null for an unknown id */
    public T m_7745_(ResourceLocation id) {
        return id == null ? null : byId.get(id);
    }

    /** getKey: null for an unregistered value */
    public ResourceLocation m_7981_(T value) {
        return ids.get(value);
    }

    /** containsKey */
    public boolean m_7804_(ResourceLocation id) {
        return byId.containsKey(id);
    }

    /** keySet */
    public Set<ResourceLocation> m_6566_() {
        return byId.keySet();
    }

    /** getTagOrEmpty */
    public Iterable<Holder<T>> m_206058_(TagKey<T> tag) {
        List<Holder<T>> out = new ArrayList<>();
        for (T value : tags.getOrDefault(tag, List.of())) out.add(Holder.direct(value));
        return out;
    }

    public boolean isInTag(T value, TagKey<T> tag) {
        List<T> members = tags.get(tag);
        return members != null && members.contains(value);
    }

    public Set<TagKey<T>> tagNames() {
        return tags.keySet();
    }

    /** Binds a tag's members, as the host does when it loads tags from the data folders. */
    public void bindTag(TagKey<T> tag, List<T> values) {
        tags.put(tag, new ArrayList<>(values));
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
