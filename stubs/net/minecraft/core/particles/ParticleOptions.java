// Stand-in for Minecraft 1.20.1's ParticleOptions (the real game can't be had here): what a particle
// send names: its type plus any data the type carries.
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** getType: the particle's type. */
    ParticleType<?> m_6012_();
}
