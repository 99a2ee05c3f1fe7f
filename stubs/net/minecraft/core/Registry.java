// Stand-in for Minecraft 1.20.1's Registry (the real game can't be had here): entries by key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Registry<T> {
    /** get: the entry under the key, or null. */
    T m_6246_(ResourceKey<T> key);

    /** wrapAsHolder: a holder referring to the entry (added by W3 for the sound packet). */
    default Holder<T> m_263177_(T value) {
        return () -> value;
    }
}
