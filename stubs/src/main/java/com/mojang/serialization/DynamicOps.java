// Stand-in for DFU's DynamicOps: how codecs build and read one data format (NBT, JSON, ...).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Objects;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    <U> U convertTo(DynamicOps<U> outOps, T input);

    DataResult<Number> getNumberValue(T input);

    T createNumeric(Number value);

    DataResult<String> getStringValue(T input);

    T createString(String value);

    /** Appends to a list; the empty value counts as an empty list. */
    DataResult<T> mergeToList(T list, T value);

    /** Adds an entry to a copy of a map; the empty value counts as an empty map. */
    DataResult<T> mergeToMap(T map, T key, T value);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    T createMap(Stream<Pair<T, T>> entries);

    DataResult<Stream<T>> getStream(T input);

    T createList(Stream<T> input);

    T remove(T input, String key);

    default T emptyMap() {
        return createMap(Stream.empty());
    }

    default T emptyList() {
        return createList(Stream.empty());
    }

    default T createByte(byte value) {
        return createNumeric(value);
    }

    default T createShort(short value) {
        return createNumeric(value);
    }

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createLong(long value) {
        return createNumeric(value);
    }

    default T createFloat(float value) {
        return createNumeric(value);
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(number -> number.byteValue() != 0);
    }

    default T createBoolean(boolean value) {
        return createByte((byte) (value ? 1 : 0));
    }

    default DataResult<T> mergeToMap(T map, String key, T value) {
        return mergeToMap(map, createString(key), value);
    }

    default DataResult<T> get(T input, String key) {
        return getMapValues(input).flatMap(entries -> entries
                .filter(entry -> getStringValue(entry.getFirst()).result().filter(key::equals).isPresent())
                .findFirst().map(entry -> DataResult.success(entry.getSecond()))
                .orElseGet(() -> DataResult.error(() -> "No key " + key + " in " + input)));
    }

    default DataResult<ByteBuffer> getByteBuffer(T input) {
        return numbers(input).map(list -> {
            ByteBuffer buffer = ByteBuffer.allocate(list.size());
            list.forEach(number -> buffer.put(number.byteValue()));
            return buffer.flip();
        });
    }

    /**
     * This stub writes only the bytes from the buffer's position to its limit and leaves the
     * buffer unchanged; DFU's default writes every index from 0 to the capacity.
     */
    default T createByteList(ByteBuffer input) {
        ByteBuffer copy = input.duplicate();
        return createList(Stream.generate(copy::get).limit(copy.remaining()).map(this::createByte));
    }

    default DataResult<IntStream> getIntStream(T input) {
        return numbers(input).map(list -> list.stream().mapToInt(Number::intValue));
    }

    default T createIntList(IntStream input) {
        return createList(input.mapToObj(this::createInt));
    }

    default DataResult<LongStream> getLongStream(T input) {
        return numbers(input).map(list -> list.stream().mapToLong(Number::longValue));
    }

    default T createLongList(LongStream input) {
        return createList(input.mapToObj(this::createLong));
    }

    private DataResult<List<Number>> numbers(T input) {
        return getStream(input).flatMap(stream -> {
            List<Number> list = stream.map(element -> getNumberValue(element).result().orElse(null)).toList();
            return list.stream().allMatch(Objects::nonNull) ? DataResult.success(list)
                    : DataResult.error(() -> "Some elements are not numbers: " + input);
        });
    }
}
