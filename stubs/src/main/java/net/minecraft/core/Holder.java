// Stand-in for the game's registry holder: a value, with its key and tags once registered.
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    /** The tags of the value's registry that hold it (none for a direct holder). */
    default Stream<TagKey<T>> tags() {
        return Stream.empty();
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }
    }

    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        @SuppressWarnings("unchecked")
        public Stream<TagKey<T>> tags() {
            Registry<T> registry = (Registry<T>) BuiltInRegistries.REGISTRIES.get(ResourceKey.createRegistryKey(key.registry()));
            return registry.listTagIds().filter(tag -> registry.isInTag(value, tag));
        }
    }
}
