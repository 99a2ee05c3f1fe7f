// Stand-in for Forge's event bus EventPriority (Forge can't be had here): the order listeners are called in.
package net.minecraftforge.eventbus.api;

/** Listeners run from HIGHEST to LOWEST; within one priority, in the order they were added. */
public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
