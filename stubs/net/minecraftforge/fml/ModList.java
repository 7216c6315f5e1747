// Stand-in for Forge's mod list (host): which mod ids are loaded.
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new CopyOnWriteArraySet<>(Set.of("minecraft", "forge", "create"));

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** The host marks a mod as loaded or not. */
    public void setLoaded(String modId, boolean isLoaded) {
        if (isLoaded) loaded.add(modId);
        else loaded.remove(modId);
    }
}
