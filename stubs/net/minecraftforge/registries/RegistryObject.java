// Stand-in for Forge's RegistryObject (host): a registered entry, looked up once its registry is filled.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final Registry<? super T> registry;

    RegistryObject(ResourceLocation id, Registry<? super T> registry) {
        this.id = id;
        this.registry = registry;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // Forge throws for an id that is not registered, but a defaulted vanilla registry, such as
        // items or blocks, returns its default entry here instead of null.
        return (T) Objects.requireNonNull(registry.m_7745_(id), () -> "Registry Object not present: " + id);
    }

    public boolean isPresent() {
        return registry.m_7804_(id);
    }
}
