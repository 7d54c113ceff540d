// Stand-in for the game's registry lookup.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

import net.minecraft.resources.RegistryOps;

/**
 * Provider only builds registry-aware ops.
 */
public interface HolderLookup {
    interface Provider {
        default <T> RegistryOps<T> createSerializationContext(DynamicOps<T> ops) {
            return RegistryOps.create(ops, this);
        }
    }
}
