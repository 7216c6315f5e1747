// Stand-in for Minecraft's JSON reload listener (host): reads data/<ns>/<directory>/**.json.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener {
    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    /** apply: the parsed files by id (namespace:path without the directory and ".json"). */
    protected abstract void m_5787_(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager,
            ProfilerFiller profiler);

    /** Reads the files and hands them to apply, as the host does on a data reload. */
    public void reload(ResourceManager resourceManager) {
        Map<ResourceLocation, JsonElement> map = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, Path> e : resourceManager.listResources("data", directory, ".json").entrySet()) {
            String path = e.getKey().m_135815_();
            ResourceLocation id = new ResourceLocation(e.getKey().m_135827_(),
                    path.substring(directory.length() + 1, path.length() - ".json".length()));
            try {
                map.put(id, gson.fromJson(Files.readString(e.getValue()), JsonElement.class));
            } catch (IOException | JsonParseException ex) {
                org.slf4j.LoggerFactory.getLogger("host").error("Couldn't parse data file {} from {}", id, e.getValue(), ex);
            }
        }
        m_5787_(map, resourceManager, ProfilerFiller.EMPTY);
    }
}
