// Stand-in for Forge's registry view (host): a vanilla registry seen through Forge's names.
package net.minecraftforge.registries;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.tags.ITagManager;

public interface IForgeRegistry<V> extends Iterable<V> {
    Registry<V> vanilla();

    /** The value an unknown id gives (air for items and blocks, empty for fluids), or null. */
    ResourceLocation defaultKey();

    default V getValue(ResourceLocation key) {
        V value = vanilla().m_7745_(key);
        return value != null || defaultKey() == null ? value : vanilla().m_7745_(defaultKey());
    }

    default ResourceLocation getKey(V value) {
        return vanilla().m_7981_(value);
    }

    default boolean containsKey(ResourceLocation key) {
        return vanilla().m_7804_(key);
    }

    default Set<ResourceLocation> getKeys() {
        return vanilla().m_6566_();
    }

    default ITagManager<V> tags() {
        return new ITagManager<>(vanilla());
    }

    @Override
    default java.util.Iterator<V> iterator() {
        return vanilla().iterator();
    }
}
