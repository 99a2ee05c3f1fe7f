// Stand-in for Minecraft 1.20.1's built-in registries (the real game can't be had here): one registry's
// entries, by id and in registration order. BuiltInRegistries holds one per kind; H3's ForgeRegistries
// and the vanilla holders (Items, SoundEvents, ParticleTypes) register into the same stores.
package net.minecraft.core.registries;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryStore<T> implements Registry<T> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    RegistryStore(ResourceLocation name) {
        this.name = name;
    }

    /** The registry's own name, e.g. minecraft:sound_event. */
    public ResourceLocation name() {
        return name;
    }

    /** Adds an entry under its id. A second entry under an id already taken is refused. */
    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + name);
        }
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    /** The entry under the id, or null. */
    public synchronized T get(ResourceLocation id) {
        return byId.get(id);
    }

    /** The id of an entry, or null when it was never registered here. */
    public synchronized ResourceLocation getKey(T value) {
        return ids.get(value);
    }

    public synchronized boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    /** Every id, in registration order. */
    public synchronized Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(byId.keySet()));
    }

    /** get: the entry under the key's id, or null. */
    @Override
    public T m_6246_(ResourceKey<T> key) {
        return get(key.m_135782_());
    }

    /** wrapAsHolder: a holder for the entry (registered or not; an unregistered one is held directly). */
    @Override
    public Holder<T> m_263177_(T value) {
        return new Entry<>(value, getKey(value));
    }

    /** A holder naming its entry's id when the entry is registered. */
    private record Entry<T>(T value, ResourceLocation id) implements Holder<T> {
        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public String toString() {
            return id != null ? id.toString() : String.valueOf(value);
        }
    }

    @Override
    public String toString() {
        return "Registry[" + name + "]";
    }
}
