// Stand-in for Minecraft 1.20.1's SoundEvent (the real game can't be had here): a sound known by its id.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    /** createVariableRangeEvent: a sound whose audible range follows the volume it is played at. */
    public static SoundEvent m_262824_(ResourceLocation location) {
        return new SoundEvent(location);
    }

    /** The sound's id, e.g. dexter:growl. */
    public ResourceLocation location() {
        return location;
    }

    /** How far away the sound can be heard when played at this volume (16 blocks per unit, at least 16). */
    public float range(float volume) {
        return volume > 1f ? 16f * volume : 16f;
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
