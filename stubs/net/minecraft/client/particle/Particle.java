// Stand-in for Minecraft 1.20.1's Particle (the real game can't be had here): only what the mod's
// particle reads or overrides, plus its plain motion.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

/**
 * A client-only effect with a position, a motion that gravity and friction change each tick, a
 * colour, and a life that ends after {@code lifetime} ticks. It does not collide.
 */
public abstract class Particle {
    protected double x, y, z;
    protected double xo, yo, zo;
    /** motion x, y, z (blocks per tick) */
    protected double f_107215_, f_107216_, f_107217_;
    /** age (ticks lived) */
    protected int f_107224_;
    /** lifetime (ticks) */
    protected int f_107225_;
    /** gravity: 1 falls like an item, negative rises */
    protected float f_107226_;
    /** friction: motion kept per tick */
    protected float f_172258_ = 0.98F;
    /** colour */
    protected float f_107227_ = 1.0F, f_107228_ = 1.0F, f_107229_ = 1.0F;
    /** alpha */
    protected float f_107230_ = 1.0F;
    /** random */
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.x = this.xo = x;
        this.y = this.yo = y;
        this.z = this.zo = z;
        this.f_107225_ = (int) (4.0F / (f_107223_.m_188501_() * 0.9F + 0.1F));
    }

    /** tick: ages the particle (removed once its lifetime is over), then moves it */
    public void m_5989_() {
        xo = x;
        yo = y;
        zo = z;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        f_107216_ -= 0.04 * f_107226_;
        x += f_107215_;
        y += f_107216_;
        z += f_107217_;
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
    }

    /** getRenderType */
    public abstract ParticleRenderType m_7556_();

    /** render: writes the particle's quad */
    public abstract void m_5744_(VertexConsumer buffer, Camera camera, float partialTick);

    /** remove */
    public void m_107274_() {
        removed = true;
    }

    /** isAlive */
    public boolean m_107276_() {
        return !removed;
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

}
