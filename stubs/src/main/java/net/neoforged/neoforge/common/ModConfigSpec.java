// Stand-in of NeoForge's ModConfigSpec: typed values with ranges, loaded from and saved to a TOML file with NightConfig.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModConfigSpec {
    private final Map<List<String>, String> sectionComments;
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig config;

    private ModConfigSpec(Map<List<String>, String> sectionComments, List<ConfigValue<?>> values) {
        this.sectionComments = sectionComments;
        this.values = values;
        values.forEach(value -> value.spec = this);
    }

    public boolean isLoaded() {
        return config != null;
    }

    /** Host call: reads the file, puts missing or invalid values back to their defaults and writes it. */
    public void load(Path file) {
        CommentedFileConfig loaded = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync()
                .preserveInsertionOrder()
                .build();
        loaded.load();
        sectionComments.forEach(loaded::setComment);
        for (ConfigValue<?> value : values) {
            Object raw = loaded.get(value.path);
            Object corrected = value.correct(raw);
            loaded.set(value.path, corrected == null ? value.defaultValue : corrected);
            loaded.setComment(value.path, value.comment);
        }
        loaded.save();
        config = loaded;
    }

    /** Host call: the server stopped, so the values are no longer available. */
    public void unload() {
        if (config != null) {
            config.close();
            config = null;
        }
    }

    public void save() {
        loadedConfig().save();
    }

    private CommentedFileConfig loadedConfig() {
        if (config == null) {
            throw new IllegalStateException("Cannot use config values before the config is loaded");
        }
        return config;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String section) {
            path.add(section);
            if (comment != null) {
                sectionComments.put(List.copyOf(path), takeComment());
            }
            return this;
        }

        public Builder pop() {
            path.removeLast();
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(pathTo(name), takeComment(), defaultValue));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double minimum, double maximum) {
            return add(new DoubleValue(pathTo(name), takeComment(), defaultValue, minimum, maximum));
        }

        public IntValue defineInRange(String name, int defaultValue, int minimum, int maximum) {
            return add(new IntValue(pathTo(name), takeComment(), defaultValue, minimum, maximum));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(sectionComments, List.copyOf(values));
        }

        private List<String> pathTo(String name) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            return List.copyOf(full);
        }

        private String takeComment() {
            String taken = comment;
            comment = null;
            return taken;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public abstract static class ConfigValue<T> {
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private ModConfigSpec spec;

        private ConfigValue(List<String> path, String comment, T defaultValue) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
        }

        /** The value in the file's form when it is valid, else null. */
        abstract T correct(Object raw);

        public T get() {
            // Re-reads and re-checks the file value on each call, so a value set outside its range
            // or of the wrong kind reads back as null here, whereas NeoForge returns the stored
            // value as it is.
            return correct(spec.loadedConfig().get(path));
        }

        public void set(T value) {
            spec.loadedConfig().set(path, value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        private BooleanValue(List<String> path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue);
        }

        @Override
        Boolean correct(Object raw) {
            return raw instanceof Boolean value ? value : null;
        }
    }

    /** A number that must lie in a range. */
    public abstract static class RangedValue<T extends Number> extends ConfigValue<T> {
        private final double minimum;
        private final double maximum;

        private RangedValue(List<String> path, String comment, T defaultValue, double minimum, double maximum) {
            super(path, comment, defaultValue);
            this.minimum = minimum;
            this.maximum = maximum;
        }

        /** The number in this value's type, or null when it is of the wrong kind. */
        abstract T convert(Number number);

        @Override
        T correct(Object raw) {
            // A number outside the range gives null here, so load puts back the default, whereas
            // NeoForge clamps it to the nearer bound: with range 0 to 10 and default 5, a file
            // value of 12 becomes 5 here but 10 in NeoForge.
            return raw instanceof Number number && number.doubleValue() >= minimum && number.doubleValue() <= maximum
                    ? convert(number)
                    : null;
        }
    }

    public static class DoubleValue extends RangedValue<Double> {
        private DoubleValue(List<String> path, String comment, double defaultValue, double minimum, double maximum) {
            super(path, comment, defaultValue, minimum, maximum);
        }

        @Override
        Double convert(Number number) {
            return number.doubleValue();
        }
    }

    public static class IntValue extends RangedValue<Integer> {
        private IntValue(List<String> path, String comment, int defaultValue, int minimum, int maximum) {
            super(path, comment, defaultValue, minimum, maximum);
        }

        @Override
        Integer convert(Number number) {
            return number instanceof Integer || number instanceof Long ? number.intValue() : null;
        }
    }
}
