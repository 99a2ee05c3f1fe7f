// Stand-in for Minecraft 1.20.1's SoundInstance (the real game can't be had here): only what the mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/** One sound the client plays: which sound and under which volume category. */
public interface SoundInstance {
    /** getLocation: the sound event's id */
    ResourceLocation m_7904_();

    /** getSource: the volume category */
    SoundSource m_8070_();
}
