// Stand-in for Minecraft 1.20.1's ParticleProvider (the real game can't be had here): what the mod's
// providers implement.
package net.minecraft.client.particle;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;

/** Makes the client particle for one sent particle. */
@FunctionalInterface
public interface ParticleProvider<T extends ParticleOptions> {
    /** createParticle at a position with a motion (or spread, as the sender meant it) */
    @Nullable
    Particle m_6966_(T options, ClientLevel level, double x, double y, double z, double dx, double dy, double dz);
}
