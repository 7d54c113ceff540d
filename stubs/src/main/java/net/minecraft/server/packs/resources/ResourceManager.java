// Stand-in for the game's resource manager: the files under assets/ (client resources) or data/ (the
// server's data packs) of the classpath directories and jars (the mod's own and the host's), listed
// as a pack lists them.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public class ResourceManager {
    private final String type;

    public ResourceManager() {
        this("assets");
    }

    /** "assets" for client resources, "data" for data packs. */
    public ResourceManager(String type) {
        this.type = type;
    }

    /** The resources in the folder (of any namespace) that pass the filter, by id (namespace:path); the first pack's. */
    public Map<Identifier, Resource> listResources(String folder, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>();
        // Takes the first classpath root's resource, where the game gives the highest-priority
        // pack's, the last of its stack.
        listResourceStacks(folder, filter).forEach((id, stack) -> found.put(id, stack.get(0)));
        return found;
    }

    /** The same, with the resource of every pack that has it. */
    public Map<Identifier, List<Resource>> listResourceStacks(String folder, Predicate<Identifier> filter) {
        Map<Identifier, List<Resource>> found = new TreeMap<>();
        try {
            for (URL root : Collections.list(ResourceManager.class.getClassLoader().getResources(type))) {
                boolean jar = root.getProtocol().equals("jar");
                try (FileSystem fs = jar ? FileSystems.newFileSystem(root.toURI(), Map.of()) : null;
                     Stream<Path> files = Files.walk(jar ? fs.getPath(type) : Path.of(root.toURI()))) {
                    Path typeFolder = jar ? fs.getPath(type) : Path.of(root.toURI());
                    for (Path file : files.filter(Files::isRegularFile).toList()) {
                        Path rel = typeFolder.relativize(file);
                        Identifier id = rel.getNameCount() < 2 || file.toString().endsWith(".mcmeta") ? null
                                : Identifier.tryParse(rel.getName(0) + ":" + rel.subpath(1, rel.getNameCount()).toString().replace('\\', '/'));
                        if (id != null && id.getPath().startsWith(folder + "/") && filter.test(id)) found.computeIfAbsent(id, k -> new ArrayList<>()).add(new Resource(file.toUri().toURL()));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }
}
