// Stand-in for the game's tag loader: the item and block tags of the data packs on the classpath
// (data/<namespace>/tags/item|block/<path>.json: "values" of ids, "#tags" or {"id": ...}; every pack adds
// to a tag unless it says "replace"), with named tags expanded and unknown ids left out, bound to the registries.
package net.minecraft.tags;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class TagLoader {
    public static void loadTags() {
        load(BuiltInRegistries.ITEM, "item");
        load(BuiltInRegistries.BLOCK, "block");
    }

    private static <T> void load(Registry<T> registry, String folder) {
        Map<Identifier, List<String>> entries = new HashMap<>();
        new ResourceManager("data").listResourceStacks("tags/" + folder, id -> id.getPath().endsWith(".json")).forEach((file, stack) -> {
            List<String> values = new ArrayList<>();
            for (Resource resource : stack) {
                try (Reader reader = resource.openAsReader()) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) values.clear();
                    for (JsonElement e : json.getAsJsonArray("values")) values.add((e.isJsonObject() ? e.getAsJsonObject().get("id") : e).getAsString());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            entries.put(file.withPath(file.getPath().substring(folder.length() + 6, file.getPath().length() - 5)), values);
        });
        Map<TagKey<T>, List<T>> tags = new HashMap<>();
        entries.keySet().forEach(id -> tags.put(TagKey.create(registry.key(), id), resolve(registry, entries, id, new HashSet<>())));
        registry.bindTags(tags);
    }

    private static <T> List<T> resolve(Registry<T> registry, Map<Identifier, List<String>> entries, Identifier id, Set<Identifier> seen) {
        List<T> values = new ArrayList<>();
        if (!seen.add(id)) return values;
        for (String entry : entries.getOrDefault(id, List.of())) {
            List<T> found = entry.startsWith("#") ? resolve(registry, entries, Identifier.parse(entry.substring(1)), seen)
                    : java.util.stream.Stream.ofNullable(registry.getValue(Identifier.tryParse(entry))).toList();
            found.stream().filter(v -> !values.contains(v)).forEach(values::add);
        }
        return values;
    }
}
