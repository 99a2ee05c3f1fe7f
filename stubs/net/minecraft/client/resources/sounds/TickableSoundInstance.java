// Stand-in for Minecraft 1.20.1's TickableSoundInstance (the real game can't be had here): the kind of
// sound the mod tells apart.
package net.minecraft.client.resources.sounds;

/** A sound that follows something over time (a moving source, music). */
public interface TickableSoundInstance extends SoundInstance {
}
