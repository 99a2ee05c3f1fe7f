// Stand-in for Minecraft 1.20.1's ParticleTypes (the real game can't be had here): the vanilla particle
// types the mod sends, registered by id.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    private ParticleTypes() {}

    /** HEART: a small heart (the dog bringing a gift). */
    public static final SimpleParticleType f_123750_ = register("heart", new SimpleParticleType(false));
    /** POOF: a white puff (something vanishing, bones rising). */
    public static final SimpleParticleType f_123762_ = register("poof", new SimpleParticleType(false));
    /** BLOCK: fragments of a block state (blood from a redstone block, a shaken bush). */
    public static final ParticleType<BlockParticleOption> f_123794_ = register("block", new ParticleType<>(false));
    /** FALLING_DUST: dust of a block state drifting down (from a ceiling, a roof). */
    public static final ParticleType<BlockParticleOption> f_123814_ = register("falling_dust", new ParticleType<>(false));

    private static <T extends ParticleType<?>> T register(String name, T type) {
        return BuiltInRegistries.PARTICLE_TYPE.register(new ResourceLocation(name), type);
    }
}
