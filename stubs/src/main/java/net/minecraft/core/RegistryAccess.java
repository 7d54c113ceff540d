// Stand-in for the game's registry access: the built-in registries.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
    public static final RegistryAccess BUILT_IN = new RegistryAccess();

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<T> registry = (Registry<T>) BuiltInRegistries.REGISTRIES.get(key);
        if (registry == null) throw new IllegalStateException("Missing registry " + key);
        return registry;
    }
}
