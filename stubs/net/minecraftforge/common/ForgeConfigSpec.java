// Stand-in for Forge's ForgeConfigSpec (Forge can't be had here): a TOML config built by the mod, read and written with NightConfig.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The keys the mod defined with a {@link Builder}, each under the tables pushed around it. The value
 * handles answer get() only once the loader has called {@link #load(Path)}.
 */
public class ForgeConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger(ForgeConfigSpec.class);

    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> tableComments;
    private volatile boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> tableComments) {
        this.values = List.copyOf(values);
        this.tableComments = Map.copyOf(tableComments);
        for (ConfigValue<?> v : this.values) v.spec = this;
    }

    /**
     * Loader: reads the TOML file at {@code file} into the values. When the file is absent it is
     * written with the defaults, the comments, and one table per push(). A key that is missing, of
     * the wrong type or out of its range takes its default; the file is then rewritten to the
     * spec's shape (keys it does not define are dropped). A file that cannot be parsed is kept as
     * {@code <name>.bak} and replaced by the defaults.
     */
    public synchronized void load(Path file) {
        CommentedConfig read = null;
        if (Files.exists(file)) {
            try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                read = new TomlParser().parse(in);
            } catch (IOException | ParsingException e) {
                Path backup = file.resolveSibling(file.getFileName() + ".bak");
                LOGGER.warn("Config {} could not be read ({}); keeping it as {} and writing defaults", file, e.getMessage(), backup);
                try {
                    Files.move(file, backup, StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException moveFailed) {
                    throw new IllegalStateException("Cannot move the unreadable config " + file + " aside", moveFailed);
                }
            }
        }
        boolean rewrite = read == null;
        for (ConfigValue<?> v : values) {
            Object raw = read == null ? null : read.get(v.path);
            Object accepted = raw == null ? null : v.accept(raw);
            if (accepted == null) {
                if (read != null) {
                    LOGGER.warn("Config {}: {} = {} is {}; using the default {}", file, String.join(".", v.path), raw,
                            raw == null ? "missing" : "not allowed", v.defaultValue);
                }
                accepted = v.defaultValue;
                rewrite = true;
            }
            v.value = accepted;
        }
        if (read != null && hasUnknownKeys(read, new ArrayList<>())) {
            rewrite = true;
        }
        loaded = true;
        if (rewrite) {
            write(file);
        }
    }

    /** Whether the file holds a table or key that this spec does not define. */
    private boolean hasUnknownKeys(UnmodifiableConfig config, List<String> at) {
        Set<List<String>> known = new HashSet<>();
        for (ConfigValue<?> v : values) {
            for (int i = 1; i <= v.path.size(); i++) known.add(v.path.subList(0, i));
        }
        return hasUnknownKeys(config, at, known);
    }

    private static boolean hasUnknownKeys(UnmodifiableConfig config, List<String> at, Set<List<String>> known) {
        for (UnmodifiableConfig.Entry e : config.entrySet()) {
            List<String> path = new ArrayList<>(at);
            path.add(e.getKey());
            if (!known.contains(path)) return true;
            Object value = e.getValue();
            if (value instanceof UnmodifiableConfig sub && hasUnknownKeys(sub, path, known)) return true;
        }
        return false;
    }

    private void write(Path file) {
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> v : values) {
            out.set(v.path, v.value);
            if (v.comment != null) out.setComment(v.path, v.comment);
        }
        for (Map.Entry<List<String>, String> e : tableComments.entrySet()) {
            if (out.contains(e.getKey())) out.setComment(e.getKey(), e.getValue());
        }
        try {
            Path dir = file.toAbsolutePath().getParent();
            Files.createDirectories(dir);
            Path tmp = Files.createTempFile(dir, file.getFileName().toString(), ".tmp");
            try (Writer w = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
                new TomlWriter().write(out, w);
            }
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write config " + file, e);
        }
    }

    /** Comment lines as they go into the file: each after "# ". */
    private static String commentText(String... lines) {
        StringBuilder b = new StringBuilder();
        for (String line : lines) {
            if (b.length() > 0) b.append('\n');
            b.append(' ').append(line);
        }
        return b.toString();
    }

    /** Defines the keys, in file order; push/pop open and close a table. */
    public static class Builder {
        private final List<String> table = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Set<List<String>> paths = new HashSet<>();
        private final Map<List<String>, String> tableComments = new LinkedHashMap<>();
        private String pendingComment;

        public Builder() {}

        /** The comment for the next push() or define; each argument is one line. */
        public Builder comment(String... lines) {
            pendingComment = commentText(lines);
            return this;
        }

        /** Opens a table (nested in the one open now); the pending comment, if any, is the table's. */
        public Builder push(String name) {
            table.add(name);
            List<String> path = List.copyOf(table);
            if (pendingComment != null) {
                tableComments.put(path, pendingComment);
                pendingComment = null;
            }
            return this;
        }

        public Builder pop() {
            if (table.isEmpty()) throw new IllegalArgumentException("pop() without a matching push()");
            table.remove(table.size() - 1);
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(path(key), defaultValue));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(path(key), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(key), defaultValue, min, max));
        }

        public ForgeConfigSpec build() {
            if (!table.isEmpty()) throw new IllegalStateException("build() with table " + table + " still pushed");
            return new ForgeConfigSpec(values, tableComments);
        }

        private List<String> path(String key) {
            List<String> path = new ArrayList<>(table);
            path.add(key);
            if (!paths.add(path)) throw new IllegalArgumentException("Config key " + String.join(".", path) + " is defined twice");
            return List.copyOf(path);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            if (value.accept(value.defaultValue) == null) {
                throw new IllegalArgumentException("Default of " + String.join(".", value.path) + " is outside its range");
            }
            value.comment = value.withRange(pendingComment);
            pendingComment = null;
            values.add(value);
            return value;
        }
    }

    /** One key of the spec. get() throws until the spec has been loaded. */
    public abstract static class ConfigValue<T> {
        final List<String> path;
        final T defaultValue;
        String comment;
        ForgeConfigSpec spec;
        volatile Object value;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            if (spec == null || !spec.loaded) {
                throw new IllegalStateException("Config value " + String.join(".", path) + " read before its config was loaded");
            }
            return (T) value;
        }

        /** The value to keep for what the file holds, or null when it is not allowed. */
        abstract T accept(Object raw);

        /** The comment written above the key: the given one plus the allowed range, if any. */
        String withRange(String comment) {
            return comment;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue);
        }

        @Override
        Boolean accept(Object raw) {
            return raw instanceof Boolean b ? b : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer accept(Object raw) {
            if (!(raw instanceof Integer || raw instanceof Long)) return null;
            long v = ((Number) raw).longValue();
            return v >= min && v <= max ? (int) v : null;
        }

        @Override
        String withRange(String comment) {
            String range = commentText("Range: " + min + " to " + max);
            return comment == null ? range : comment + "\n" + range;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Double accept(Object raw) {
            if (!(raw instanceof Number n)) return null;
            double v = n.doubleValue();
            return v >= min && v <= max ? v : null;
        }

        @Override
        String withRange(String comment) {
            String range = commentText("Range: " + min + " to " + max);
            return comment == null ? range : comment + "\n" + range;
        }
    }
}
