// Stand-in for Minecraft 1.20.1's ParticleType (the real game can't be had here): a kind of particle,
// registered by id.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleType<T extends ParticleOptions> {
    /**
     * overrideLimiter true would let the particle ignore the client's particle limit; the stand-in's
     * client draws nothing and has no limit, so it is not kept.
     */
    public ParticleType(boolean overrideLimiter) {
    }

    /** The type's registered id, or null before it is registered. */
    public ResourceLocation id() {
        return BuiltInRegistries.PARTICLE_TYPE.getKey(this);
    }

    @Override
    public String toString() {
        ResourceLocation id = id();
        return id != null ? id.toString() : "unregistered particle";
    }
}
