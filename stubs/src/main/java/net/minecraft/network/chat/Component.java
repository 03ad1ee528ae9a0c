// Stand-in of Minecraft's Component: literal or translatable text, resolved from assets/<namespace>/lang/en_us.json.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Component {
    private static final Map<String, Map<String, String>> LANGUAGES = new ConcurrentHashMap<>();

    private final String text;
    private final boolean translatable;

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    /** A translatable key falls back to itself when no language file names it, as the game does. */
    public String getString() {
        if (!translatable) {
            return text;
        }
        // Keys are looked up only in the en_us file of the namespace before the first dot, so
        // gui.cancel reads assets/gui; Minecraft merges all loaded language files.
        int dot = text.indexOf('.');
        String namespace = dot < 0 ? text : text.substring(0, dot);
        return LANGUAGES.computeIfAbsent(namespace, Component::load).getOrDefault(text, text);
    }

    private static Map<String, String> load(String namespace) {
        String path = "assets/" + namespace + "/lang/en_us.json";
        try (InputStream stream = Component.class.getClassLoader().getResourceAsStream(path)) {
            if (stream == null) {
                return Map.of();
            }
            return new Gson().fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() { }.getType());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
