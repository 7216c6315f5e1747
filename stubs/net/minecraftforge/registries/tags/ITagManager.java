// Stand-in for Forge's tag manager (host): the tags bound in a registry.
package net.minecraftforge.registries.tags;

import java.util.ArrayList;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.tags.TagKey;

public class ITagManager<V> {
    private final Registry<V> registry;

    public ITagManager(Registry<V> registry) {
        this.registry = registry;
    }

    public Stream<TagKey<V>> getTagNames() {
        return new ArrayList<>(registry.tagNames()).stream();
    }
}
