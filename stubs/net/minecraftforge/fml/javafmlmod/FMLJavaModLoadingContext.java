// Stand-in for Forge's FMLJavaModLoadingContext (Forge can't be had here): gives the mod its MOD bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

/** One mod is loaded, so there is one context and one MOD bus. */
public final class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();

    private final IEventBus modEventBus = new EventBus("MOD");

    private FMLJavaModLoadingContext() {}

    public static FMLJavaModLoadingContext get() {
        return INSTANCE;
    }

    /** The MOD bus: the loader posts registration and setup events on it. */
    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
