package com.allanix.client;

import com.allanix.client.render.DoppelgangerRenderer;
import com.allanix.config.DexterClientConfig;
import com.allanix.entity.DexterEntity;
import com.allanix.network.FxPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side receiver for {@link com.allanix.network.FxPacket} and the actual
 * perceptual effects: the sound "vacuum", fog rendering, analog interference,
 * the fake toast, and hiding name tags of fakes and "Grumm" mobs.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "dexter", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientFx {

    private ClientFx() {}

    // --- sound vacuum ------------------------------------------------------
    private static int vacuumTicks;
    private static int vacuumTotal;
    private static float vacuumStrength;

    // --- fog ---------------------------------------------------------------
    private static int fogTicks;
    private static int fogTotal;
    private static float fogDensity; // 0..1 target
    private static float fogBlend;   // 0..1 current, eased
    private static float fogBlendO;

    // --- analog interference (the TV-static overlay) -----------------------------
    private static int analogTicks;
    private static float analogStrength;
    private static float proximity;   // 0..1, ramped by nearness to a live Dexter

    public static void handle(FxPacket msg) {
        switch (msg.type()) {
            case SOUND_VACUUM -> {
                if (!DexterClientConfig.SOUND_VACUUM.get()) return;
                // Overlapping packets keep the longer time and the higher strength. Resetting
                // vacuumTotal restarts the 30-tick ramp-in on every packet.
                vacuumTicks = Math.max(vacuumTicks, msg.durationTicks());
                vacuumTotal = vacuumTicks;
                vacuumStrength = Math.max(vacuumStrength, msg.strength());
                // Strong vacuums also stop the current music.
                if (msg.strength() >= 0.5f) {
                    Minecraft.m_91087_().m_91397_().m_120186_();
                }
            }
            case FOG -> {
                if (!DexterClientConfig.FOG_EFFECTS.get()) return;
                fogTicks = Math.max(fogTicks, msg.durationTicks());
                fogTotal = fogTicks;
                // Density is replaced rather than maxed, unlike the other channels.
                fogDensity = Mth.m_14036_(msg.strength(), 0.0f, 1.0f);
            }
            case ANALOG -> {
                // Not gated here; ANALOG_EFFECTS is checked when the level is read.
                analogTicks = Math.max(analogTicks, msg.durationTicks());
                analogStrength = Math.max(analogStrength, msg.strength());
            }
            case CLEAR -> reset();
            case TOAST -> FakeToast.show(msg.durationTicks());
        }
    }

    /**
     * The totals and fogDensity are left as they are; each is only read while its counter is
     * positive or the fog blend is at least 0.01.
     */
    private static void reset() {
        vacuumTicks = 0;
        vacuumStrength = 0.0f;
        fogTicks = 0;
        fogBlend = 0.0f;
        fogBlendO = 0.0f;
        analogTicks = 0;
        analogStrength = 0.0f;
        proximity = 0.0f;
    }

    /** Ticks down the timed effects, eases the fog and updates the <i>proximity</i>
     *  channel, which grows as a visible, undisguised Dexter gets closer. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no world or player, everything is cleared so no effect carries into the next
        // session.
        if (mc.f_91073_ == null || mc.f_91074_ == null) { reset(); return; }

        // Strength drops to zero on the tick its counter runs out, so the next packet's max starts
        // fresh.
        if (vacuumTicks > 0 && --vacuumTicks == 0) vacuumStrength = 0.0f;
        if (analogTicks > 0 && --analogTicks == 0) analogStrength = 0.0f;

        // The previous value is kept for partial-tick interpolation in the fog handlers.
        fogBlendO = fogBlend;
        if (fogTicks > 0) {
            fogTicks--;
            // The target holds at 1 until the last 40 ticks. The blend closes 5% of the gap per
            // tick, so from 0 it reaches about 64% after 20 ticks. Once expired it decays by 5%
            // per tick.
            float target = fogTicks > 40 ? 1.0f : fogTicks / 40.0f; // ease out at the end
            fogBlend += (target - fogBlend) * 0.05f;
        } else {
            fogBlend *= 0.95f;
        }

        // --- proximity: nearest visible, undisguised Dexter in range -----------
        float target = 0.0f;
        final double RANGE = 14.0;
        if (DexterClientConfig.PROXIMITY_INTERFERENCE.get()) {
            List<DexterEntity> near = mc.f_91073_.m_45976_(DexterEntity.class,
                    mc.f_91074_.m_20191_().m_82400_(RANGE));
            for (DexterEntity dexter : near) {
                // Disguised Dexters cause no interference.
                if (dexter.isDisguised()) continue;
                if (!mc.f_91074_.m_142582_(dexter)) continue; // line of sight only
                // 1 at distance 0 and 0 at RANGE; for example, 7 blocks gives 0.5. Anything
                // farther gives a negative value, which the max discards.
                target = Math.max(target, (float) (1.0 - dexter.m_20270_(mc.f_91074_) / RANGE));
            }
        }
        // Eased by 10% per tick, so disabling the option lets proximity fade out rather than snap
        // to 0.
        proximity += (target - proximity) * 0.1f; // ease toward the target
    }

    /** Current analog strength to render, scaled by the configured strength:
     *  the event fades over its last 20 ticks, proximity adds up to 0.45. */
    public static float analogLevel() {
        if (!DexterClientConfig.ANALOG_EFFECTS.get()) return 0.0f;
        // For example, strength 0.8 with 10 ticks left gives 0.4, and proximity alone tops out at
        // 0.45. The clamp applies before the configured multiplier.
        float fromEvent = analogTicks > 0 ? analogStrength * Math.min(1.0f, analogTicks / 20.0f) : 0.0f;
        return Mth.m_14036_(Math.max(fromEvent, proximity * 0.45f), 0.0f, 1.0f)
                * DexterClientConfig.ANALOG_STRENGTH.get().floatValue();
    }

    /** 0..1: ramps in, holds, fades out. */
    private static float vacuumLevel() {
        if (vacuumTicks <= 0) return 0.0f;
        // For example, with a total of 100 the level ramps up over the first 30 ticks, holds to
        // tick 70, then fades over the last 30. Totals under 60 never reach full strength.
        int elapsed = vacuumTotal - vacuumTicks;
        float in = Math.min(1.0f, elapsed / 30f);
        float out = Math.min(1.0f, vacuumTicks / 30f);
        return vacuumStrength * Math.min(in, out);
    }

    /**
     * "Vacuum": while active, randomly drops non-tickable neutral sounds and,
     * less often, ambient, weather and block sounds. The mod's own sounds
     * always play.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onPlaySound(PlaySoundEvent event) {
        SoundInstance sound = event.getSound();
        // Tickable sounds are never dropped.
        if (sound == null || sound instanceof TickableSoundInstance) return;
        float level = vacuumLevel();
        if (level <= 0.0f) return;
        if ("dexter".equals(sound.m_7904_().m_135827_())) return; // own sounds: let through
        SoundSource src = sound.m_8070_();
        Minecraft mc = Minecraft.m_91087_();
        // With no world the roll is 0, so every neutral, ambient, weather or block sound is
        // dropped while the vacuum is active.
        float roll = mc.f_91073_ == null ? 0.0f : mc.f_91073_.f_46441_.m_188501_();
        // Neutral sounds drop when the roll is below 0.35 + level, the others below 0.8 × level.
        if (src == SoundSource.NEUTRAL && roll < 0.35f + level) {
            event.setSound(null);
        } else if ((src == SoundSource.AMBIENT || src == SoundSource.WEATHER
                || src == SoundSource.BLOCKS) && roll < level * 0.8f) {
            event.setSound(null);
        }
    }

    /** Pulls the fog in while the fog effect is active. */
    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        float blend = Mth.m_14179_((float) event.getPartialTick(), fogBlendO, fogBlend);
        if (blend < 0.01f) return;
        if (event.getType() != FogType.NONE) return; // don't touch lava/water
        float farOrig = event.getFarPlaneDistance();
        // Far distance moves toward 14 blocks by fogDensity, then by the eased blend; density 1 at
        // blend 1 gives exactly 14.
        float farNew = Mth.m_14179_(fogDensity, farOrig, 14.0f);
        // Sky fog starts at 0; other fog keeps its near distance, capped at 1.5.
        float nearNew = event.getMode() == FogRenderer.FogMode.FOG_SKY
                ? 0.0f : Math.min(event.getNearPlaneDistance(), 1.5f);
        event.setFarPlaneDistance(Mth.m_14179_(blend, farOrig, farNew));
        event.setNearPlaneDistance(Mth.m_14179_(blend, event.getNearPlaneDistance(), nearNew));
        // Forge applies the changed distances only when this event is cancelled.
        event.setCanceled(true);
    }

    /** Tints the fog towards a dim grey. */
    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        float blend = Mth.m_14179_((float) event.getPartialTick(), fogBlendO, fogBlend);
        if (blend < 0.01f) return;
        float dim = 1.0f - 0.35f * blend;
        // Each channel moves at most halfway to the grey and is darkened by up to 35%. At blend 1,
        // red becomes (r + 0.55) / 2 × 0.65.
        event.setRed(Mth.m_14179_(blend * 0.5f, event.getRed(), 0.55f) * dim);
        event.setGreen(Mth.m_14179_(blend * 0.5f, event.getGreen(), 0.57f) * dim);
        event.setBlue(Mth.m_14179_(blend * 0.5f, event.getBlue(), 0.60f) * dim);
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        reset();
    }

    @SubscribeEvent
    public static void onNameTag(RenderNameTagEvent event) {
        if (DoppelgangerRenderer.isFake(event.getEntity())
                || (event.getEntity() instanceof Mob mob && mob.m_21525_()
                && mob.m_7770_() != null && "Grumm".equals(mob.m_7770_().getString()))) {
            event.setResult(Event.Result.DENY);
        }
    }
}
