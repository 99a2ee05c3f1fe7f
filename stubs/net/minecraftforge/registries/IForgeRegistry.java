// Stand-in for Forge's IForgeRegistry (Forge can't be had here): entries of one kind, keyed by ResourceLocation.
package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<T> {
    /** The entry under the key, or null. */
    T getValue(ResourceLocation key);

    /** The key of the entry, or null when it is not registered. */
    ResourceLocation getKey(T value);

    boolean containsKey(ResourceLocation key);

    /** Every entry, in registration order. */
    Collection<T> getValues();

    /**
     * Adds an entry: DeferredRegister does this for the mod's entries, the stand-in's game for
     * vanilla ones. A key registered twice is refused.
     */
    void register(ResourceLocation key, T value);
}
