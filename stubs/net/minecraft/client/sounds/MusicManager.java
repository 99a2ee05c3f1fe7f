// Stand-in for Minecraft 1.20.1's MusicManager (the real game can't be had here): only what the mod calls.
package net.minecraft.client.sounds;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/** The background music track that is playing, if any. */
public class MusicManager {
    @Nullable
    private ResourceLocation playing;

    public void play(ResourceLocation track) {
        playing = track;
    }

    /** stopPlaying */
    public void m_120186_() {
        playing = null;
    }

}
