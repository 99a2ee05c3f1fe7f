// Stand-in for Minecraft 1.20.1's MobEffectInstance (the real game can't be had here): only what the mod calls.
package net.minecraft.world.effect;

/** An effect on one entity: how long it has left and how strong it is. */
public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private final boolean ambient;
    private final boolean visible;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }

    /** getEffect */
    public MobEffect m_19544_() {
        return effect;
    }

    /** Counts one tick down; false once it has run out. */
    public boolean tick() {
        if (duration > 0) {
            duration--;
        }
        return duration > 0;
    }

    /** Takes over a new application of the same effect when it is stronger or lasts longer. */
    public boolean update(MobEffectInstance other) {
        if (other.amplifier > amplifier || other.amplifier == amplifier && other.duration > duration) {
            duration = other.duration;
            amplifier = other.amplifier;
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return effect + " x" + (amplifier + 1) + " for " + duration + (ambient ? " ambient" : "") + (visible ? "" : " hidden");
    }
}
