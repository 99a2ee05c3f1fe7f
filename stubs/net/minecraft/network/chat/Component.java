// Stand-in for Minecraft 1.20.1's chat Component (the real game can't be had here): literal and
// translatable text; translatable text resolves through the loaded language table when printed.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

public interface Component {
    /** Translations by key, filled by the host from the language file. */
    Map<String, String> LANGUAGE = new HashMap<>();

    /** The text as a player reads it, translations resolved. */
    String getString();

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** Text components as JSON, as written into book pages. */
    final class Serializer {
        private Serializer() {}

        /** toJson */
        public static String m_130703_(Component component) {
            com.google.gson.JsonObject json = new com.google.gson.JsonObject();
            json.addProperty("text", component.getString());
            return json.toString();
        }
    }
}
