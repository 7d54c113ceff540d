// Stand-in for the game's tag loader: the item and block tags of the data packs on the classpath
// (data/<namespace>/tags/item|block/<path>.json: "values" of ids, "#tags" or {"id": ...}; every pack adds
// to a tag unless it says "replace"), with named tags expanded and unknown ids left out, bound to the registries;
// damage type tags (data/<namespace>/tags/damage_type/), whose types the host keeps no registry of, as the ids they name.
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
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class TagLoader {
    private static final Map<TagKey<?>, List<Identifier>> ID_TAGS = new HashMap<>();

    public static void loadTags() {
        load(BuiltInRegistries.ITEM, "item");
        load(BuiltInRegistries.BLOCK, "block");
        Map<Identifier, List<String>> damageTypes = read("damage_type");
        damageTypes.keySet().forEach(id -> ID_TAGS.put(TagKey.create(Registries.DAMAGE_TYPE, id), resolve(Identifier::tryParse, damageTypes, id, new HashSet<>())));
    }

    /** Whether the tag of a registry the host does not keep names the id. */
    public static boolean contains(TagKey<?> tag, Identifier id) {
        return ID_TAGS.getOrDefault(tag, List.of()).contains(id);
    }

    private static <T> void load(Registry<T> registry, String folder) {
        Map<Identifier, List<String>> entries = read(folder);
        Map<TagKey<T>, List<T>> tags = new HashMap<>();
        entries.keySet().forEach(id -> tags.put(TagKey.create(registry.key(), id), resolve(e -> registry.getValue(Identifier.tryParse(e)), entries, id, new HashSet<>())));
        registry.bindTags(tags);
    }

    private static Map<Identifier, List<String>> read(String folder) {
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
        return entries;
    }

    private static <T> List<T> resolve(java.util.function.Function<String, T> lookup, Map<Identifier, List<String>> entries, Identifier id, Set<Identifier> seen) {
        List<T> values = new ArrayList<>();
        if (!seen.add(id)) return values;
        for (String entry : entries.getOrDefault(id, List.of())) {
            // An unknown id is left out and "required" is ignored, unlike the game, which drops
            // the whole tag when a required entry is missing.
            List<T> found = entry.startsWith("#") ? resolve(lookup, entries, Identifier.parse(entry.substring(1)), seen)
                    : java.util.stream.Stream.ofNullable(lookup.apply(entry)).toList();
            found.stream().filter(v -> !values.contains(v)).forEach(values::add);
        }
        return values;
    }
}
