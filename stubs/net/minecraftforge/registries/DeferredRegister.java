// Stand-in for Forge's DeferredRegister (Forge can't be had here): entries named now, created when the loader registers.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    /** Registers handed a bus, in the order they were; registerAll() creates their entries. */
    private static final List<DeferredRegister<?>> ATTACHED = new ArrayList<>();

    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<String, Entry<? extends T>> entries = new LinkedHashMap<>();
    private boolean attached;
    private boolean created;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    /** Names an entry modid:name; the supplier runs only when the entries are created. */
    public synchronized <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (created) throw new IllegalStateException("Cannot register " + modid + ":" + name + " after the entries were created");
        if (entries.containsKey(name)) throw new IllegalArgumentException("Duplicate registration " + modid + ":" + name);
        Entry<I> entry = new Entry<>(new ResourceLocation(modid, name), supplier);
        entries.put(name, entry);
        return entry.handle;
    }

    /** Attaches this register to the mod's bus, so that the loader's registration creates its entries. */
    public void register(IEventBus bus) {
        if (bus == null) throw new IllegalArgumentException("No bus");
        synchronized (ATTACHED) {
            if (attached) throw new IllegalStateException("DeferredRegister for " + modid + " is attached twice");
            attached = true;
            ATTACHED.add(this);
        }
    }

    /**
     * Loader: creates the entries of every DeferredRegister attached to a bus, registry by registry
     * in ForgeRegistries' order (blocks, then items, sounds, entity types, particle types), each
     * entry in the order it was named, and binds its RegistryObject. Registers already created are
     * skipped, so calling this again only picks up ones attached since.
     */
    public static void registerAll() {
        List<DeferredRegister<?>> attached;
        synchronized (ATTACHED) {
            attached = List.copyOf(ATTACHED);
        }
        List<IForgeRegistry<?>> order = new ArrayList<>(ForgeRegistries.ORDER);
        for (DeferredRegister<?> dr : attached) {
            if (!order.contains(dr.registry)) order.add(dr.registry);
        }
        for (IForgeRegistry<?> registry : order) {
            for (DeferredRegister<?> dr : attached) {
                if (dr.registry == registry) dr.createEntries();
            }
        }
    }

    private synchronized void createEntries() {
        if (created) return;
        created = true;
        for (Entry<? extends T> entry : entries.values()) entry.create();
    }

    private final class Entry<I extends T> {
        final ResourceLocation id;
        final RegistryObject<I> handle;
        final Supplier<? extends I> supplier;

        Entry(ResourceLocation id, Supplier<? extends I> supplier) {
            this.id = id;
            this.handle = new RegistryObject<>(id);
            this.supplier = supplier;
        }

        void create() {
            I value = supplier.get();
            if (value == null) throw new IllegalStateException("The supplier of " + id + " gave null");
            registry.register(id, value);
            handle.bind(value);
        }
    }
}
