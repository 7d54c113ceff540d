// Stand-in for the game's save input: values read back from a CompoundTag through codecs.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;

public class ValueInput {
    private final CompoundTag tag;
    private final HolderLookup.Provider provider;
    private final RegistryOps<Tag> ops;

    public ValueInput(CompoundTag tag, HolderLookup.Provider provider) {
        this.tag = tag;
        this.provider = provider;
        this.ops = provider.createSerializationContext(NbtOps.INSTANCE);
    }

    public <T> Optional<T> read(MapCodec<T> codec) {
        return codec.decode(ops, tag).result();
    }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag value = tag.get(key);
        return value == null ? Optional.empty() : codec.parse(ops, value).result();
    }

    public int getIntOr(String key, int fallback) { return tag.getIntOr(key, fallback); }
    public String getStringOr(String key, String fallback) { return tag.getStringOr(key, fallback); }

    public HolderLookup.Provider lookup() {
        return provider;
    }
}
