// Stand-in for Minecraft 1.20.1's SoundManager (the real game can't be had here): there is no sound
// engine; a played sound posts PlaySoundEvent and, unless a listener drops it, is kept as heard.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;

/** Plays sounds: each goes through PlaySoundEvent first. */
public class SoundManager {
    private final List<SoundInstance> heard = new ArrayList<>();
    private Consumer<SoundInstance> onHeard = s -> {};

    /** Plays a sound; returns what was heard (the event's sound), or null if a listener dropped it. */
    public SoundInstance play(SoundInstance sound) {
        PlaySoundEvent event = new PlaySoundEvent(sound);
        MinecraftForge.EVENT_BUS.post(event);
        SoundInstance played = event.getSound();
        if (played != null) {
            heard.add(played);
            onHeard.accept(played);
        }
        return played;
    }

    /** Who is told of each sound heard (the console prints it). */
    public void onHeard(Consumer<SoundInstance> listener) {
        onHeard = listener;
    }
}
