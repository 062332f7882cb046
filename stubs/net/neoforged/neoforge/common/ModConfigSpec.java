// Stand-in for NeoForge (not the real loader): a config's entries with their defaults, ranges and
// comments. Values are read from the TOML file once the host has loaded it.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        values.forEach(value -> value.spec = this);
    }

    public List<ConfigValue<?>> getValues() { return values; }

    /** Puts each entry's comment on it, and its default where it is missing or invalid; true when a value changed. */
    public boolean correct(CommentedConfig config) {
        boolean changed = false;
        for (ConfigValue<?> value : values) {
            if (!value.validator.test(config.get(value.path))) {
                config.set(value.path, value.defaultSupplier.get());
                changed = true;
            }
            if (value.comment.length > 0) config.setComment(value.path, " " + String.join("\n ", value.comment));
        }
        return changed;
    }

    public void acceptConfig(CommentedConfig config) { this.config = config; }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String[] comment = {};

        /**
         * In this stub, a comment set before push is not kept for the section as NeoForge keeps
         * it; it waits and lands on the next value defined.
         */
        public Builder push(String name) {
            currentPath.add(name);
            return this;
        }

        public Builder pop() {
            currentPath.removeLast();
            return this;
        }

        public Builder comment(String... comment) {
            this.comment = comment;
            return this;
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(List.of(name)), defaultValue,
                    value -> value instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(List.of(name)), defaultValue,
                    value -> (value instanceof Integer || value instanceof Long) && ((Number) value).longValue() >= min && ((Number) value).longValue() <= max));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(List.of(name)), defaultValue));
        }

        /**
         * newElementSupplier is ignored in this stub; NeoForge keeps it to create new entries for
         * the list.
         */
        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path, Supplier<List<? extends T>> defaultSupplier,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path(path), defaultSupplier,
                    value -> value instanceof List<?> list && list.stream().allMatch(elementValidator), value -> (List<? extends T>) value));
        }

        public ModConfigSpec build() { return new ModConfigSpec(values); }

        private List<String> path(List<String> name) {
            List<String> path = new ArrayList<>(currentPath);
            path.addAll(name);
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            ((ConfigValue<?>) value).comment = comment;
            comment = new String[0];
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        private final Function<Object, T> converter;
        private String[] comment = {};
        private ModConfigSpec spec;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator, Function<Object, T> converter) {
            this.path = List.copyOf(path);
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
            this.converter = converter;
        }

        public List<String> getPath() { return path; }

        @Override
        public T get() {
            if (spec == null || spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return converter.apply(spec.config.get(path));
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, Predicate<Object> validator) {
            super(path, () -> defaultValue, validator, value -> ((Number) value).doubleValue());
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, Predicate<Object> validator) {
            super(path, () -> defaultValue, validator, value -> ((Number) value).intValue());
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, () -> defaultValue, value -> value instanceof Boolean, value -> (Boolean) value);
        }
    }
}
