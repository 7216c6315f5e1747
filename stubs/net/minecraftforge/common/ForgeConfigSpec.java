// Stand-in for Forge's config spec (host): typed values with defaults and ranges, loaded from and saved
// to a small TOML file ([section] headers, key = value lines).
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Reads only a line-based subset of TOML, unlike Forge's full TOML reader: a number or boolean
 * followed by a trailing # comment, or an array spread over several lines, cannot be read here, so
 * that entry takes its default and the next save overwrites it.
 */
public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;
    private Path file;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
        values.values().forEach(v -> v.spec = this);
    }

    /** The values by their dotted path, in definition order. */
    public Map<String, ConfigValue<?>> values() {
        return values;
    }

    public boolean isLoaded() {
        return file != null;
    }

    /** Reads the file (missing or bad entries take their defaults) and writes it back corrected. */
    public void load(Path path) {
        Map<String, String> raw = new LinkedHashMap<>();
        if (Files.exists(path)) {
            try {
                String section = "";
                for (String line : Files.readAllLines(path)) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    if (line.startsWith("[")) {
                        section = line.substring(1, line.length() - 1).trim() + ".";
                    } else if (line.contains("=")) {
                        int eq = line.indexOf('=');
                        raw.put(section + line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        for (ConfigValue<?> v : values.values()) v.read(raw.get(v.path));
        this.file = path;
        save();
    }

    public void save() {
        if (file == null) return;
        Map<String, List<String>> sections = new LinkedHashMap<>();
        for (ConfigValue<?> v : values.values()) {
            int dot = v.path.lastIndexOf('.');
            sections.computeIfAbsent(dot < 0 ? "" : v.path.substring(0, dot), k -> new ArrayList<>())
                    .add(v.path.substring(dot + 1) + " = " + write(v.value));
        }
        StringBuilder out = new StringBuilder();
        sections.forEach((section, lines) -> {
            if (!section.isEmpty()) out.append('[').append(section).append("]\n");
            lines.forEach(l -> out.append(l).append('\n'));
            out.append('\n');
        });
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String write(Object value) {
        if (value instanceof String s) return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        if (value instanceof List<?> list) {
            List<String> items = new ArrayList<>();
            list.forEach(o -> items.add(write(o)));
            return "[" + String.join(", ", items) + "]";
        }
        return String.valueOf(value);
    }

    public static class Builder {
        private final List<String> prefix = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        public Builder push(String path) {
            prefix.addAll(Arrays.asList(path.split("\\.")));
            return this;
        }

        public Builder pop() {
            prefix.remove(prefix.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String path, V value) {
            List<String> full = new ArrayList<>(prefix);
            full.add(path);
            value.path = String.join(".", full);
            values.put(value.path, value);
            return value;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(path, new BooleanValue(defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(path, new IntValue(defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(path, new DoubleValue(defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return add(path, new ConfigValue<List<? extends T>>(List.copyOf(defaultValue)) {
                @Override
                @SuppressWarnings("unchecked")
                List<? extends T> parse(String raw) {
                    String body = raw.substring(raw.indexOf('[') + 1, raw.lastIndexOf(']')).trim();
                    List<Object> out = new ArrayList<>();
                    if (!body.isEmpty()) {
                        // Unquoted items stay strings, so [1, 2] gives "1" and "2" where TOML
                        // gives integers, and single-quoted strings keep their quotes.
                        for (String item : body.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
                            String s = item.trim();
                            Object o = s.startsWith("\"") ? s.substring(1, s.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\") : s;
                            if (elementValidator.test(o)) out.add(o);
                        }
                    }
                    return (List<? extends T>) out;
                }
            });
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(new LinkedHashMap<>(values));
        }
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        private T value;
        String path;
        ForgeConfigSpec spec;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public T get() {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        public T getDefault() {
            return defaultValue;
        }

        T parse(String raw) {
            return null;
        }

        boolean valid(T v) {
            return true;
        }

        void read(String raw) {
            T parsed = null;
            try {
                if (raw != null) parsed = parse(raw);
            } catch (RuntimeException ignored) {
                // A bad entry is corrected to the default, as Forge does.
            }
            value = parsed != null && valid(parsed) ? parsed : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue);
        }

        @Override
        Boolean parse(String raw) {
            return raw.equals("true") ? Boolean.TRUE : raw.equals("false") ? Boolean.FALSE : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(int defaultValue, int min, int max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer parse(String raw) {
            // TOML integer forms such as 1_000 or 0x10 fail Integer.parseInt here and fall back to
            // the default.
            return Integer.parseInt(raw);
        }

        @Override
        boolean valid(Integer v) {
            return v >= min && v <= max;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(double defaultValue, double min, double max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Double parse(String raw) {
            return Double.parseDouble(raw);
        }

        @Override
        boolean valid(Double v) {
            return v >= min && v <= max;
        }
    }
}
