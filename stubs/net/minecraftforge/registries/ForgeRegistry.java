// Stand-in for Forge's registry implementation (Forge can't be had here): an IForgeRegistry over the game's own store.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.registries.RegistryStore;
import net.minecraft.resources.ResourceLocation;

/**
 * Reads and writes the BuiltInRegistries store of its kind, so an entry registered here (the mod's)
 * or there (vanilla's) is found by id from either side.
 */
final class ForgeRegistry<T> implements IForgeRegistry<T> {
    private final RegistryStore<T> store;

    ForgeRegistry(RegistryStore<T> store) {
        this.store = store;
    }

    @Override
    public T getValue(ResourceLocation key) {
        return store.get(key);
    }

    @Override
    public ResourceLocation getKey(T value) {
        return store.getKey(value);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return store.containsKey(key);
    }

    @Override
    public Collection<T> getValues() {
        List<T> out = new ArrayList<>();
        for (ResourceLocation key : store.keySet()) out.add(store.get(key));
        return out;
    }

    @Override
    public void register(ResourceLocation key, T value) {
        if (value == null) throw new IllegalArgumentException("Null entry for " + key + " in " + store);
        store.register(key, value);
    }

    @Override
    public String toString() {
        return store.toString();
    }
}
