// Stand-in for DFU's codec internals: builds codecs from format-neutral read/write functions.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

final class Codecs {
    private Codecs() {
    }

    interface Reader<A> {
        DataResult<A> read(DynamicOps<Object> ops, Object input);
    }

    interface Writer<A> {
        DataResult<Object> write(DynamicOps<Object> ops, A value, Object prefix);
    }

    @SuppressWarnings("unchecked")
    static <A> Codec<A> codec(Reader<A> reader, Writer<A> writer) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return (DataResult<T>) writer.write((DynamicOps<Object>) ops, input, prefix);
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                // The rest is always ops.empty(); DFU's MapCodec.codec() returns the input map as
                // the rest.
                return reader.read((DynamicOps<Object>) ops, input).map(value -> Pair.of(value, ops.empty()));
            }
        };
    }

    static <A> Codec<A> primitive(Reader<A> reader, java.util.function.BiFunction<DynamicOps<Object>, A, Object> create) {
        // The prefix is ignored; DFU's primitive codecs fail when the prefix is not empty.
        return codec(reader, (ops, value, prefix) -> DataResult.success(create.apply(ops, value)));
    }

    /** The reader gets the map value itself; the writer adds its entries to the prefix map. */
    @SuppressWarnings("unchecked")
    static <A> MapCodec<A> mapCodec(Reader<A> reader, Writer<A> writer) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, T input) {
                return reader.read((DynamicOps<Object>) ops, input);
            }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return (DataResult<T>) writer.write((DynamicOps<Object>) ops, input, prefix);
            }
        };
    }
}
