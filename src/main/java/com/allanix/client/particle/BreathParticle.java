package com.allanix.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A breath of fog on cold glass: a faint grey puff that swells, drifts almost nowhere, and is gone
 * within two seconds. Sent by WindowStareBehavior on the outside of the pane.
 */
@OnlyIn(Dist.CLIENT)
public class BreathParticle extends TextureSheetParticle {

    /** Peak alpha; the puff never gets more opaque than this. */
    private static final float MAX_ALPHA = 0.28F;

    private final SpriteSet sprites;
    private final float startSize;

    BreathParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz,
            SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        // The sent motion is kept but slowed, plus a barely-there upward drift.
        f_107215_ = dx * 0.3 + (f_107223_.m_188500_() - 0.5) * 0.002;
        f_107216_ = dy * 0.3 + 0.002;
        f_107217_ = dz * 0.3 + (f_107223_.m_188500_() - 0.5) * 0.002;
        f_107226_ = 0.0F;
        f_172258_ = 0.9F;
        // 24 to 39 ticks.
        f_107225_ = 24 + f_107223_.m_188503_(16);
        // Pale, slightly cold grey.
        float grey = 0.82F + f_107223_.m_188501_() * 0.08F;
        f_107227_ = grey;
        f_107228_ = grey;
        f_107229_ = grey + 0.04F;
        f_107230_ = 0.0F;
        startSize = f_107663_ * 1.4F;
        f_107663_ = startSize;
        m_108339_(sprites);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        if (!m_107276_()) return;
        m_108339_(sprites);
        // Fades in over the first fifth of its life, then out; the puff swells by half as it goes.
        float life = (float) f_107224_ / f_107225_;
        f_107230_ = MAX_ALPHA * (life < 0.2F ? life / 0.2F : (1.0F - life) / 0.8F);
        f_107663_ = startSize * (1.0F + 0.5F * life);
    }

    /** Registered with the particle's sprites by ClientSetup. */
    @OnlyIn(Dist.CLIENT)
    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                double dx, double dy, double dz) {
            return new BreathParticle(level, x, y, z, dx, dy, dz, sprites);
        }
    }
}
