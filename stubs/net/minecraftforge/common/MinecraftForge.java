// Stand-in for Forge's MinecraftForge (Forge can't be had here): holds the FORGE event bus.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    /** The FORGE bus: the game's events (server, ticks, entities, players, client) are posted here. */
    public static final IEventBus EVENT_BUS = new EventBus("FORGE");

    private MinecraftForge() {}
}
