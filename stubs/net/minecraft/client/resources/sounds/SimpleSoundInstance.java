// Stand-in for Minecraft 1.20.1's SimpleSoundInstance (the real game can't be had here): the plain
// sound the stand-in client plays for a sound it hears.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/** A sound at a point, with volume and pitch. */
public record SimpleSoundInstance(ResourceLocation id, SoundSource source, float volume, float pitch,
        double x, double y, double z) implements SoundInstance {

    @Override
    public ResourceLocation m_7904_() {
        return id;
    }

    @Override
    public SoundSource m_8070_() {
        return source;
    }
}
