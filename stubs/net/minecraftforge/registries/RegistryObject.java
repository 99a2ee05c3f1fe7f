// Stand-in for Forge's RegistryObject (Forge can't be had here): a handle on an entry that is created later.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private volatile T value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    /** The entry; throws until its DeferredRegister has run. */
    @Override
    public T get() {
        T v = value;
        if (v == null) throw new NullPointerException("Registry entry " + id + " is not created yet");
        return v;
    }

    void bind(T created) {
        value = created;
    }

    @Override
    public String toString() {
        return "RegistryObject[" + id + "]";
    }
}
