// Stand-in for Minecraft's NbtOps: DynamicOps over NBT tags, so codecs can write and read CompoundTags.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public Tag emptyMap() {
        return new CompoundTag();
    }

    @Override
    public Tag emptyList() {
        return new ListTag();
    }

    @Override
    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        if (input instanceof ByteTag t) return outOps.createByte(t.value());
        if (input instanceof ShortTag t) return outOps.createShort(t.value());
        if (input instanceof IntTag t) return outOps.createInt(t.value());
        if (input instanceof LongTag t) return outOps.createLong(t.value());
        if (input instanceof FloatTag t) return outOps.createFloat(t.value());
        if (input instanceof DoubleTag t) return outOps.createDouble(t.value());
        if (input instanceof StringTag t) return outOps.createString(t.value());
        if (input instanceof ByteArrayTag t) return outOps.createByteList(ByteBuffer.wrap(t.getAsByteArray().clone()));
        if (input instanceof IntArrayTag t) return outOps.createIntList(Arrays.stream(t.getAsIntArray()));
        if (input instanceof LongArrayTag t) return outOps.createLongList(Arrays.stream(t.getAsLongArray()));
        if (input instanceof ListTag t) return outOps.createList(t.stream().map(element -> convertTo(outOps, element)));
        if (input instanceof CompoundTag t) {
            return outOps.createMap(t.keySet().stream().map(key -> Pair.of(outOps.createString(key), convertTo(outOps, t.get(key)))));
        }
        return outOps.empty();
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag tag ? DataResult.success(tag.box()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public Tag createNumeric(Number value) {
        // The boxed type is kept here, so an Integer gives an IntTag and a Float a FloatTag; the
        // game's NbtOps turns every number into a DoubleTag, so 5 gives 5.0d there.
        if (value instanceof Byte b) return ByteTag.valueOf(b);
        if (value instanceof Short s) return ShortTag.valueOf(s);
        if (value instanceof Integer i) return IntTag.valueOf(i);
        if (value instanceof Long l) return LongTag.valueOf(l);
        if (value instanceof Float f) return FloatTag.valueOf(f);
        return DoubleTag.valueOf(value.doubleValue());
    }

    @Override public Tag createByte(byte value) { return ByteTag.valueOf(value); }
    @Override public Tag createShort(short value) { return ShortTag.valueOf(value); }
    @Override public Tag createInt(int value) { return IntTag.valueOf(value); }
    @Override public Tag createLong(long value) { return LongTag.valueOf(value); }
    @Override public Tag createFloat(float value) { return FloatTag.valueOf(value); }
    @Override public Tag createDouble(double value) { return DoubleTag.valueOf(value); }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag tag ? DataResult.success(tag.value()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public DataResult<Tag> mergeToList(Tag list, Tag value) {
        // Byte, int and long array tags are rejected here as not lists, while the game's NbtOps
        // accepts them and merges the value into them.
        if (!(list instanceof ListTag) && list != EndTag.INSTANCE) return DataResult.error(() -> "Not a list: " + list, list);
        ListTag result = new ListTag();
        if (list instanceof ListTag tags) result.addAll(tags);
        result.add(value);
        return DataResult.success(result);
    }

    @Override
    public DataResult<Tag> mergeToMap(Tag map, Tag key, Tag value) {
        if (!(map instanceof CompoundTag) && map != EndTag.INSTANCE) return DataResult.error(() -> "Not a map: " + map, map);
        if (!(key instanceof StringTag name)) return DataResult.error(() -> "Key is not a string: " + key, map);
        CompoundTag result = map instanceof CompoundTag compound ? compound.shallowCopy() : new CompoundTag();
        result.put(name.value(), value);
        return DataResult.success(result);
    }

    @Override
    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        return input instanceof CompoundTag tag
                ? DataResult.success(tag.keySet().stream().map(key -> Pair.of((Tag) StringTag.valueOf(key), tag.get(key))))
                : DataResult.error(() -> "Not a map: " + input);
    }

    @Override
    public DataResult<Tag> get(Tag input, String key) {
        if (!(input instanceof CompoundTag tag)) return DataResult.error(() -> "Not a map: " + input);
        Tag value = tag.get(key);
        return value == null ? DataResult.error(() -> "No key " + key + " in " + input) : DataResult.success(value);
    }

    @Override
    public Tag createMap(Stream<Pair<Tag, Tag>> entries) {
        CompoundTag tag = new CompoundTag();
        entries.forEach(entry -> tag.put(getStringValue(entry.getFirst()).getOrThrow(), entry.getSecond()));
        return tag;
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag tag) return DataResult.success(tag.stream());
        if (input instanceof ByteArrayTag tag) return DataResult.success(IntStream.range(0, tag.getAsByteArray().length).mapToObj(i -> ByteTag.valueOf(tag.getAsByteArray()[i])));
        if (input instanceof IntArrayTag tag) return DataResult.success(Arrays.stream(tag.getAsIntArray()).mapToObj(IntTag::valueOf));
        if (input instanceof LongArrayTag tag) return DataResult.success(Arrays.stream(tag.getAsLongArray()).mapToObj(LongTag::valueOf));
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public Tag createList(Stream<Tag> input) {
        // This stub always builds a ListTag, even when every element is a byte, int or long tag;
        // the game's NbtOps gives a ByteArrayTag, IntArrayTag or LongArrayTag in that case.
        ListTag list = new ListTag();
        input.forEach(list::add);
        return list;
    }

    @Override
    public DataResult<ByteBuffer> getByteBuffer(Tag input) {
        return input instanceof ByteArrayTag tag ? DataResult.success(ByteBuffer.wrap(tag.getAsByteArray())) : DynamicOps.super.getByteBuffer(input);
    }

    @Override
    public Tag createByteList(ByteBuffer input) {
        ByteBuffer copy = input.duplicate();
        byte[] data = new byte[copy.remaining()];
        copy.get(data);
        return new ByteArrayTag(data);
    }

    @Override
    public DataResult<IntStream> getIntStream(Tag input) {
        return input instanceof IntArrayTag tag ? DataResult.success(Arrays.stream(tag.getAsIntArray())) : DynamicOps.super.getIntStream(input);
    }

    @Override
    public Tag createIntList(IntStream input) {
        return new IntArrayTag(input.toArray());
    }

    @Override
    public DataResult<LongStream> getLongStream(Tag input) {
        return input instanceof LongArrayTag tag ? DataResult.success(Arrays.stream(tag.getAsLongArray())) : DynamicOps.super.getLongStream(input);
    }

    @Override
    public Tag createLongList(LongStream input) {
        return new LongArrayTag(input.toArray());
    }

    @Override
    public Tag remove(Tag input, String key) {
        if (!(input instanceof CompoundTag tag)) return input;
        CompoundTag result = tag.shallowCopy();
        result.remove(key);
        return result;
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
