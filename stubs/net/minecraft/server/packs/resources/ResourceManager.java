// Stand-in for Minecraft's resource manager (host): the data folders, read as plain files.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final List<Path> roots;

    /** Each root holds namespaces as data/&lt;namespace&gt;/... (or assets/...), in load order. */
    public ResourceManager(List<Path> roots) {
        this.roots = roots;
    }

    /**
     * listResources: every file under &lt;kind&gt;/&lt;ns&gt;/&lt;directory&gt; ending with the suffix, by id
     * (namespace:directory/relative/path.suffix); a later root replaces an earlier one's file.
     */
    public Map<ResourceLocation, Path> listResources(String kind, String directory, String suffix) {
        Map<ResourceLocation, Path> out = new TreeMap<>();
        for (Path root : roots) {
            Path base = root.resolve(kind);
            if (!Files.isDirectory(base)) continue;
            try (Stream<Path> namespaces = Files.list(base)) {
                for (Path ns : namespaces.toList()) {
                    Path dir = ns.resolve(directory);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.filter(p -> p.toString().endsWith(suffix)).sorted().forEach(p -> out.put(
                                new ResourceLocation(ns.getFileName().toString(),
                                        directory + "/" + dir.relativize(p).toString().replace('\\', '/')), p));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }
}
