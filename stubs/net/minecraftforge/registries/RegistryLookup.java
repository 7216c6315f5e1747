// Host part: the registries that exist, by key, in the order the host fires RegisterEvent.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class RegistryLookup {
    private static final List<Registry<?>> ALL = new ArrayList<>(List.of(BuiltInRegistries.f_256975_,
            BuiltInRegistries.f_257020_, BuiltInRegistries.f_257033_, BuiltInRegistries.f_256876_,
            BuiltInRegistries.f_256990_, BuiltInRegistries.f_256769_));

    /** Other registries (a mod's own, Create's) join the list in creation order. */
    public static synchronized <T> Registry<T> add(Registry<T> registry) {
        ALL.add(registry);
        return registry;
    }

    public static synchronized List<Registry<?>> all() {
        return List.copyOf(ALL);
    }
}
