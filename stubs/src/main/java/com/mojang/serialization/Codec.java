// Stand-in for DFU's Codec: encodes a value into any DynamicOps format and decodes it back.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Boolean> BOOL = Codecs.primitive(DynamicOps::getBooleanValue, DynamicOps::createBoolean);
    Codec<Integer> INT = Codecs.primitive((ops, in) -> ops.getNumberValue(in).map(Number::intValue), DynamicOps::createInt);
    Codec<Long> LONG = Codecs.primitive((ops, in) -> ops.getNumberValue(in).map(Number::longValue), DynamicOps::createLong);
    Codec<Float> FLOAT = Codecs.primitive((ops, in) -> ops.getNumberValue(in).map(Number::floatValue), DynamicOps::createFloat);
    Codec<Double> DOUBLE = Codecs.primitive((ops, in) -> ops.getNumberValue(in).map(Number::doubleValue), DynamicOps::createDouble);
    Codec<String> STRING = Codecs.primitive(DynamicOps::getStringValue, DynamicOps::createString);

    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, DataResult<Integer>> check = value -> value >= min && value <= max ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]", value);
        return INT.flatXmap(check, check);
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return Codecs.codec((ops, in) -> parse(ops, in).map(to), (ops, value, prefix) -> encode(from.apply(value), ops, prefix));
    }

    default <B> Codec<B> comapFlatMap(Function<? super A, ? extends DataResult<? extends B>> to, Function<? super B, ? extends A> from) {
        return flatXmap(to, from.andThen(DataResult::success));
    }

    default <B> Codec<B> flatXmap(Function<? super A, ? extends DataResult<? extends B>> to,
                                  Function<? super B, ? extends DataResult<? extends A>> from) {
        return Codecs.codec((ops, in) -> parse(ops, in).flatMap(a -> to.apply(a).map(b -> (B) b)),
                (ops, value, prefix) -> from.apply(value).map(a -> (A) a).flatMap(a -> encode(a, ops, prefix)));
    }

    default Codec<List<A>> listOf() {
        // Decoding stops at the first bad element and returns no partial result, whereas
        // DataFixerUpper's list codec keeps decoding and returns the good elements as a partial
        // result alongside the error.
        return Codecs.codec((ops, in) -> ops.getStream(in).flatMap(stream -> {
            List<A> values = new ArrayList<>();
            for (Object element : (Iterable<Object>) stream::iterator) {
                DataResult<A> value = parse(ops, element);
                if (value.isError()) return DataResult.error(() -> "List element: " + value.error().get().message());
                values.add(value.result().orElse(null));
            }
            return DataResult.success(values);
        }), (ops, list, prefix) -> {
            DataResult<Object> result = DataResult.success(Objects.equals(prefix, ops.empty()) ? ops.emptyList() : prefix);
            for (A value : list) {
                result = result.flatMap(built -> encodeStart(ops, value).flatMap(element -> ops.mergeToList(built, element)));
            }
            return result;
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return Codecs.mapCodec((ops, map) -> ops.get(map, name).flatMap(value -> parse(ops, value)).mapError(error -> name + ": " + error),
                (ops, value, prefix) -> encodeStart(ops, value).flatMap(element -> ops.mergeToMap(prefix, name, element)));
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return Codecs.mapCodec((ops, map) -> {
            Optional<Object> value = ops.get(map, name).result();
            return value.isEmpty() ? DataResult.success(Optional.empty())
                    : parse(ops, value.get()).map(Optional::of).mapError(error -> name + ": " + error);
        }, (ops, value, prefix) -> value.isEmpty() ? DataResult.success(prefix)
                : encodeStart(ops, value.get()).flatMap(element -> ops.mergeToMap(prefix, name, element)));
    }

    /** Missing key decodes as the default; the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(value -> value.orElse(defaultValue),
                value -> Objects.equals(value, defaultValue) ? Optional.empty() : Optional.of(value));
    }
}
