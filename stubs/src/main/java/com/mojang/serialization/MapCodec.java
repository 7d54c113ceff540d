// Stand-in for DFU's MapCodec: encodes a value as entries of a map (record fields) and reads them back.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

public abstract class MapCodec<A> {
    /** Reads the value from the entries of the map {@code input}. */
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, T input);

    /** Adds the value's entries to the map {@code prefix} (the empty value counts as an empty map). */
    public abstract <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    public Codec<A> codec() {
        // DFU hands decode a MapLike view of the map; this stub passes the raw input after only
        // checking that it is a map.
        return Codecs.codec((ops, in) -> ops.getMapValues(in).isError() ? DataResult.error(() -> "Not a map: " + in) : decode(ops, in),
                (ops, value, prefix) -> encode(value, ops, Objects.equals(prefix, ops.empty()) ? ops.emptyMap() : prefix));
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return Codecs.mapCodec((ops, map) -> decode(ops, map).map(to), (ops, value, prefix) -> encode(from.apply(value), ops, prefix));
    }

    /** No entries; decoding always yields a fresh value from the supplier. */
    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return Codecs.mapCodec((ops, map) -> DataResult.success(value.get()), (ops, v, prefix) -> DataResult.success(prefix));
    }

    /** Treats a codec that produces maps as a map codec: its entries are merged into the prefix. */
    public static <A> MapCodec<A> assumeMapUnsafe(Codec<A> codec) {
        return Codecs.mapCodec((ops, map) -> codec.parse(ops, map), (ops, value, prefix) -> codec.encodeStart(ops, value)
                .flatMap(encoded -> ops.getMapValues(encoded).flatMap(entries -> {
                    DataResult<Object> result = DataResult.success(prefix);
                    for (Pair<Object, Object> entry : (Iterable<Pair<Object, Object>>) entries::iterator) {
                        result = result.flatMap(map -> ops.mergeToMap(map, entry.getFirst(), entry.getSecond()));
                    }
                    return result;
                })));
    }
}
