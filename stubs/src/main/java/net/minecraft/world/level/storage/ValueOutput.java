// Stand-in for the game's save output: values written into a CompoundTag through codecs.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;

public class ValueOutput {
    private final CompoundTag tag;
    private final RegistryOps<Tag> ops;

    public ValueOutput(CompoundTag tag, HolderLookup.Provider provider) {
        this.tag = tag;
        this.ops = provider.createSerializationContext(NbtOps.INSTANCE);
    }

    public <T> void store(MapCodec<T> codec, T value) {
        Tag encoded = codec.encode(value, ops, new CompoundTag()).getOrThrow();
        if (encoded instanceof CompoundTag compound) tag.merge(compound);
    }

    public <T> void store(String key, Codec<T> codec, T value) {
        tag.put(key, codec.encodeStart(ops, value).getOrThrow());
    }

    public void putInt(String key, int value) { tag.putInt(key, value); }
    public void putString(String key, String value) { tag.putString(key, value); }

    public CompoundTag tag() {
        return tag;
    }
}
