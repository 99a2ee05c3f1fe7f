// Stand-in for Minecraft 1.20.1's RegistryAccess (the real game can't be had here): a level's data
// registries (structures, which the world's data defines), by registry key. Written by W2.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class RegistryAccess {
    private final Map<ResourceLocation, Writable<?>> registries = new LinkedHashMap<>();

    /** One registry's entries by id; the world's data (or a test) registers them. */
    public static final class Writable<T> implements Registry<T> {
        private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

        public synchronized T register(ResourceLocation id, T value) {
            entries.put(id, value);
            return value;
        }

        @Override
        @Nullable
        public synchronized T m_6246_(ResourceKey<T> key) {
            return entries.get(key.m_135782_());
        }
    }

    /** registryOrThrow: the registry under the key (an empty one is made on first use). */
    @SuppressWarnings("unchecked")
    public synchronized <T> Writable<T> m_175515_(ResourceKey<? extends Registry<? extends T>> key) {
        return (Writable<T>) registries.computeIfAbsent(key.m_135782_(), k -> new Writable<>());
    }
}
