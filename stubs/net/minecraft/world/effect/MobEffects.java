// Stand-in for Minecraft 1.20.1's MobEffects (the real game can't be had here): only what the mod calls.
package net.minecraft.world.effect;

/** The effects the mod gives. */
public final class MobEffects {
    private MobEffects() {}

    /** CONFUSION: nausea, the view wobbles. */
    public static final MobEffect f_19604_ = new MobEffect("nausea");
    /** DARKNESS: the light pulses down around the player. */
    public static final MobEffect f_216964_ = new MobEffect("darkness");
}
