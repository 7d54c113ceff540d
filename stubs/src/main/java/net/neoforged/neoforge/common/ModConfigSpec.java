// Stand-in for NeoForge's ModConfigSpec: typed config values built by sections; each returns its default until set.
// The host loads a spec from its TOML file, written with the defaults and comments when missing; a value of the
// wrong type or out of range falls back to the default, and is reported. isLoaded() is false before.
package net.neoforged.neoforge.common;

import net.neoforged.fml.config.IConfigSpec;
import org.tomlj.Toml;
import org.tomlj.TomlArray;
import org.tomlj.TomlParseResult;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public final class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String[]> sectionComments;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String[]> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    @Override
    public void load(Path file, Consumer<String> report) throws IOException {
        if (Files.notExists(file)) {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, defaultToml());
            report.accept("written with the defaults");
        }
        TomlParseResult toml = Toml.parse(file);
        toml.errors().forEach(error -> report.accept(error.toString()));
        for (ConfigValue<?> value : values) {
            Object raw = toml.get(value.path);
            // A value that falls back to its default is only reported here, and the file keeps the
            // bad entry; NeoForge instead corrects such entries and saves the file again.
            if (!value.read(raw)) {
                report.accept(String.join(".", value.path) + " = " + raw + " is of the wrong type or out of range, default " + toml(value.defaultValue) + " used");
            }
        }
        loaded = true;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    /** The file as the loader writes it: each section and value under its comment lines. */
    private String defaultToml() {
        StringBuilder out = new StringBuilder();
        List<String> section = List.of();
        for (ConfigValue<?> value : values) {
            List<String> at = value.path.subList(0, value.path.size() - 1);
            if (!at.equals(section)) {
                section = at;
                if (out.length() > 0) out.append('\n');
                comment(out, "", sectionComments.get(at));
                out.append('[').append(String.join(".", at)).append("]\n");
            }
            comment(out, "\t", value.comment);
            out.append('\t').append(value.path.get(value.path.size() - 1)).append(" = ").append(toml(value.defaultValue)).append('\n');
        }
        return out.toString();
    }

    private static void comment(StringBuilder out, String indent, String[] lines) {
        for (String line : lines) out.append(indent).append('#').append(line).append('\n');
    }

    private static String toml(Object value) {
        if (value instanceof List<?> list) return list.stream().map(ModConfigSpec::toml).collect(Collectors.joining(", ", "[", "]"));
        if (value instanceof Enum<?> e) return toml(e.name());
        if (value instanceof String s) return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        return String.valueOf(value);
    }

    public static final class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String[]> sectionComments = new HashMap<>();
        private String[] comment = {};

        /** The comment of the next section or value, written above it in the file. */
        public Builder comment(String... comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            sectionComments.put(List.copyOf(path), comment);
            comment = new String[0];
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalStateException("pop() without push()");
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            List<String> at = new ArrayList<>(path);
            at.add(name);
            value.path = List.copyOf(at);
            value.comment = comment;
            comment = new String[0];
            values.add(value);
            return value;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(name, new IntValue(defaultValue, value -> value >= min && value <= max));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            return add(name, new EnumValue<>(defaultValue));
        }

        /**
         * newElement is ignored in this stub; in NeoForge it supplies the entry that the config
         * screen adds to the list.
         */
        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue, Supplier<T> newElement,
                                                                       Predicate<Object> elementValidator) {
            return add(name, new ConfigValue<>(defaultValue, list -> list.stream().allMatch(elementValidator),
                    raw -> raw instanceof TomlArray array ? (List<? extends T>) array.toList() : null));
        }

        public ModConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException(path.size() + " config section(s) not popped");
            return new ModConfigSpec(List.copyOf(values), sectionComments);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private final Predicate<? super T> validator;
        /** The value of the file's entry, null when it is of another type. */
        private final Function<Object, T> reader;
        List<String> path;
        String[] comment;
        private T value;

        ConfigValue(T defaultValue, Predicate<? super T> validator, Function<Object, T> reader) {
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.reader = reader;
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

        /** Takes the file's entry (the default when it has none); false when it fell back to the default. */
        private boolean read(Object raw) {
            T read = raw == null ? defaultValue : reader.apply(raw);
            set(read);
            return read != null && validator.test(read);
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue, value -> true, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, Predicate<Integer> validator) {
            super(defaultValue, validator, raw -> raw instanceof Long l && l == l.intValue() ? l.intValue() : null);
        }
    }

    public static final class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(E defaultValue) {
            super(defaultValue, value -> true, raw -> raw instanceof String s ? Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants())
                    .filter(e -> e.name().equalsIgnoreCase(s)).findFirst().orElse(null) : null);
        }
    }
}
