// Stand-in for the game's registries: entries by id, in registration order, with tags.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/**
 * Keeps entries by id in registration order, with a reverse lookup by identity and tags set by
 * bindTags.
 */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        Holder.Reference<V> holder = new Holder.Reference<>(ResourceKey.create(registry.key, id), value);
        if (registry.byId.putIfAbsent(id, holder) != null) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + registry.key.identifier());
        }
        // Registering one value under a second id repoints its key to the new id without error,
        // while the game rejects duplicate values.
        registry.byValue.put(value, holder);
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public Identifier getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().identifier();
    }

    /** The raw id: the value's place in registration order, -1 when not registered. */
    public int getId(T value) {
        int i = 0;
        for (Holder.Reference<T> holder : byId.values()) {
            if (holder.value() == value) return i;
            i++;
        }
        return -1;
    }

    public T getValue(Identifier id) {
        Holder.Reference<T> holder = id == null ? null : byId.get(id);
        return holder == null ? null : holder.value();
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        return Optional.ofNullable(tags.get(tag));
    }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? Holder.direct(value) : holder;
    }

    public Set<Identifier> keySet() {
        return byId.keySet();
    }

    public Stream<T> stream() {
        return byId.values().stream().map(Holder.Reference::value);
    }

    public Stream<TagKey<T>> listTagIds() {
        return tags.keySet().stream();
    }

    public boolean isInTag(T value, TagKey<T> tag) {
        HolderSet.Named<T> members = tags.get(tag);
        return members != null && members.stream().anyMatch(h -> h.value() == value);
    }

    /** Host side: replaces the registry's tags after a (re)load. */
    public void bindTags(Map<TagKey<T>, List<T>> newTags) {
        tags.clear();
        newTags.forEach((tag, values) -> {
            List<Holder<T>> holders = new ArrayList<>();
            values.forEach(v -> holders.add(wrapAsHolder(v)));
            tags.put(tag, new HolderSet.Named<>(tag, List.copyOf(holders)));
        });
    }

    @Override
    public java.util.Iterator<T> iterator() {
        return stream().iterator();
    }
}
