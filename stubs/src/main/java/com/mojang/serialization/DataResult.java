// Stand-in for DFU's DataResult: a value or an error message (with an optional partial value).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/**
 * Results carry no lifecycle in this stub, unlike DFU, whose DataResult also records a Lifecycle
 * (stable, experimental or deprecated) that map and flatMap pass on.
 */
public final class DataResult<R> {
    private final R value;
    private final Error<R> error;

    private DataResult(R value, Error<R> error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, new Error<>(message, Optional.empty()));
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new DataResult<>(null, new Error<>(message, Optional.ofNullable(partial)));
    }

    public boolean isError() {
        return error != null;
    }

    public Optional<R> result() {
        return error == null ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<Error<R>> error() {
        return Optional.ofNullable(error);
    }

    public <U> DataResult<U> map(Function<? super R, ? extends U> function) {
        return error == null ? success(function.apply(value))
                : new DataResult<>(null, new Error<>(error.messageSupplier, error.partialValue.map(function)));
    }

    @SuppressWarnings("unchecked")
    public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> function) {
        if (error == null) return function.apply(value);
        if (error.partialValue.isEmpty()) return (DataResult<U>) this;
        DataResult<U> next = function.apply(error.partialValue.get());
        Supplier<String> message = next.error == null ? error.messageSupplier
                : () -> error.message() + "; " + next.error.message();
        return new DataResult<>(null, new Error<>(message, next.error == null ? Optional.ofNullable(next.value) : next.error.partialValue));
    }

    public DataResult<R> mapError(UnaryOperator<String> function) {
        return error == null ? this : new DataResult<>(null, new Error<>(() -> function.apply(error.message()), error.partialValue));
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (error != null) throw exception.apply(error.message());
        return value;
    }

    public R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    @Override
    public String toString() {
        return error == null ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + error.message() + "']";
    }

    public record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) {
        public String message() {
            return messageSupplier.get();
        }
    }
}
