// Stand-in for Minecraft 1.20.1's ClientboundSoundPacket (the real game can't be had here): a sound
// played at a position for one client only.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class ClientboundSoundPacket implements Packet<ClientGamePacketListener> {
    private final Holder<SoundEvent> sound;
    private final SoundSource source;
    private final double x;
    private final double y;
    private final double z;
    private final float volume;
    private final float pitch;

    /** seed would pick among the sound's variants on the client; the stand-in's sounds have one, so it is not kept. */
    public ClientboundSoundPacket(Holder<SoundEvent> sound, SoundSource source, double x, double y, double z,
                                  float volume, float pitch, long seed) {
        this.sound = sound;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.volume = volume;
        this.pitch = pitch;
    }

    public SoundEvent sound() {
        return sound.m_203334_();
    }

    public SoundSource source() {
        return source;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }

    public float volume() {
        return volume;
    }

    public float pitch() {
        return pitch;
    }

    @Override
    public String toString() {
        return String.format("sound %s %s at %.1f %.1f %.1f volume %.2f pitch %.2f",
                sound(), source.getName(), x, y, z, volume, pitch);
    }
}
