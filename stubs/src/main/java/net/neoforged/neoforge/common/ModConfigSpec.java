// Stand-in for NeoForge's ModConfigSpec: typed config values built by sections; each returns its default until set.
// The host loads a spec through IConfigSpec.load() (no file: values keep their defaults or what was set); isLoaded() is false before.
package net.neoforged.neoforge.common;

import net.neoforged.fml.config.IConfigSpec;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

public final class ModConfigSpec implements IConfigSpec {
    private boolean loaded;

    private ModConfigSpec() {
    }

    @Override
    public void load() {
        loaded = true;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    public static final class Builder {
        private int depth;

        /** Comments only document the config file, which the stand-in does not write. */
        public Builder comment(String... comment) {
            return this;
        }

        public Builder push(String name) {
            depth++;
            return this;
        }

        public Builder pop() {
            if (depth-- == 0) throw new IllegalStateException("pop() without push()");
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return new BooleanValue(defaultValue);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return new IntValue(defaultValue, value -> value >= min && value <= max);
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            return new EnumValue<>(defaultValue);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue, Supplier<T> newElement,
                                                                       Predicate<Object> elementValidator) {
            return new ConfigValue<>(defaultValue, list -> list.stream().allMatch(elementValidator));
        }

        public ModConfigSpec build() {
            if (depth != 0) throw new IllegalStateException(depth + " config section(s) not popped");
            return new ModConfigSpec();
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private final Predicate<? super T> validator;
        private T value;

        ConfigValue(T defaultValue, Predicate<? super T> validator) {
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.value = defaultValue;
        }

        @Override
        public T get() {
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        /** Sets the value; a null or invalid (e.g. out of range) value falls back to the default. */
        public void set(T value) {
            this.value = value != null && validator.test(value) ? value : defaultValue;
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue, value -> true);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, Predicate<Integer> validator) {
            super(defaultValue, validator);
        }
    }

    public static final class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(E defaultValue) {
            super(defaultValue, value -> true);
        }
    }
}
