// Stand-in for Minecraft 1.20.1's MutableComponent (the real game can't be had here).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    @Nullable
    private final String literal;
    @Nullable
    private final String key;
    private final Object[] args;
    private final List<ChatFormatting> style = new ArrayList<>();

    MutableComponent(@Nullable String literal, @Nullable String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** withStyle */
    public MutableComponent m_130940_(ChatFormatting format) {
        style.add(format);
        return this;
    }

    /** The translation key, or null for literal text. */
    @Nullable
    public String key() {
        return key;
    }

    /** The text as a player would read it: %s and %1$s in a translation take the arguments. */
    @Override
    public String getString() {
        if (literal != null) {
            return literal;
        }
        String pattern = LANGUAGE.getOrDefault(key, key);
        try {
            return String.format(pattern, args);
        } catch (java.util.IllegalFormatException e) {
            return pattern;
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}
