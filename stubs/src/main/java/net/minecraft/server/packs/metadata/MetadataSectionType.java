// Stand-in for the game's type of a resource metadata section: its name in the .mcmeta file and codec.
package net.minecraft.server.packs.metadata;

import com.mojang.serialization.Codec;

public record MetadataSectionType<T>(String name, Codec<T> codec) {
}
