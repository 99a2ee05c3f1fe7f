// Stand-in for Minecraft 1.20.1's ParticleRenderType (the real game can't be had here): only what the mod reads.
package net.minecraft.client.particle;

/** How a particle's quad is drawn; the engine batches particles by it. */
public final class ParticleRenderType {
    /** PARTICLE_SHEET_TRANSLUCENT: from the particle atlas, blended */
    public static final ParticleRenderType f_107431_ = new ParticleRenderType("particle_sheet_translucent");

    private final String name;

    private ParticleRenderType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
