// Stand-in for Minecraft 1.20.1's EntityDataSerializer (the real game can't be had here): only what the mod calls.
package net.minecraft.network.syncher;

/** How a synced value of one kind is copied when it is stored, so later changes to the caller's object do not leak in. */
public interface EntityDataSerializer<T> {
    T copy(T value);
}
