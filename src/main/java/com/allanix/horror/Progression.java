package com.allanix.horror;

import com.allanix.DexterMod;
import com.allanix.config.DexterConfig;
import com.allanix.persistence.PlayerMemory;
import com.allanix.pet.PetStory;

import net.minecraft.server.level.ServerPlayer;

/**
 * The awareness curve: when Dexter first notices the player, and how interest and fear move him
 * through his states.
 */
public final class Progression {
    private Progression() {}

    public static void update(HorrorDirector director, ServerPlayer p, PlayerMemory m, PlayerContext pc, long now) {
        float sf = DexterConfig.SPAWN_FREQUENCY.get().floatValue();
        boolean story = Story.on(director);
        // While the dog phase runs, it owns progression.
        if (PetStory.dogPhase(director, m)) {
            return;
        }
        // Dormant until awakened, or until the player visited the kennel within the last minute.
        if (m.state == DexterState.DORMANT) {
            boolean ready = story ? Story.awake(director, m) : awakening(m, pc, now, sf);
            // A negative lastKennelVisit means no visit. 1200 ticks is the one minute.
            if (!ready && (m.lastKennelVisit < 0 || now - m.lastKennelVisit >= 1200L)) {
                return;
            }
            m.state = DexterState.AWARE;
            m.addInterest(4);
            log(p, m, "noticed you");
        }
        // Interest accrues with night, solitude and darkness; villagers nearby slow it.
        float g = pc.night ? 0.012F : 0.002F;
        if (pc.night) {
            if (pc.outdoors) g += 0.012F;
            if (pc.inForest) g += 0.008F;
        }
        if (pc.isolated) g += 0.004F;
        if (pc.underground) g += 0.003F;
        if (pc.villagers > 3) g -= 0.012F;
        m.addInterest(g * sf);

        // Fear falls fast when safe and slowly otherwise
        boolean safe = !pc.night || pc.insideHome && pc.blockLight >= 10;
        m.addFear(safe ? -0.12F : -0.04F);
        if (pc.dark && pc.night && !pc.insideHome) {
            m.addFear(0.03F);
        }
        if (pc.recentlyHurt(now, 100) && pc.health < 0.5F) {
            m.addFear(0.4F);
        }
        m.addAggression(-0.02F);

        // Story mode applies its own rules
        if (story) {
            Story.enforce(director, p, m, now);
        }

        DexterState before = m.state;
        // Each case moves at most one state per update. The last three states are re-derived on
        // every call, not advanced.
        switch (m.state) {
            case AWARE -> {
                if (m.interest >= 18) m.state = DexterState.OBSERVING;
            }
            case OBSERVING -> {
                if (m.interest >= 36 && m.sightings >= 2 && (m.nightsSurvived >= 1 || m.interest >= 55)) {
                    m.state = DexterState.TESTING;
                }
            }
            case TESTING -> {
                if (m.interest >= 50 && m.encounters >= 5) m.state = DexterState.FOLLOWING;
            }
            case FOLLOWING -> {
                if (DexterConfig.HOME_TRACKING.get() && m.homeEvidence >= HomeTracker.TRACKING_THRESHOLD) m.state = DexterState.TRACKING_HOME;
            }
            case TRACKING_HOME -> {
                if (m.homeEvidence >= HomeTracker.DISCOVERY_THRESHOLD) HomeTracker.discover(director, p, m, director.dayIndex());
            }
            case HOME_DISCOVERED, CLAIMING_TERRITORY, TORMENTING -> {
                // Territory phase follows the home state — re-derive from homePhase (or fall back if home lost)
                if (m.home == null) {
                    m.state = DexterState.FOLLOWING;
                } else {
                    m.state = HomeTracker.stateForPhase(m.homePhase);
                }
            }
        }
        if (before != m.state) {
            log(p, m, before + " -> " + m.state);
        }
    }

    private static boolean awakening(PlayerMemory m, PlayerContext pc, long now, float sf) {
        // For example, 10 minutes gives 12000 ticks, and sf 2 gives 6000. sf is floored at 0.1, so
        // a zero frequency means ten times the time, not a division by zero.
        long needed = (long) (DexterConfig.AWAKENING_MINUTES.get() * 1200L / Math.max(0.1F, sf));
        if (m.playTicks < needed) {
            return false;
        }
        // ...and only at night, underground, or in the dark while it rains
        return pc.night || pc.underground || pc.raining && pc.dark;
    }

    private static void log(ServerPlayer p, PlayerMemory m, String what) {
        if (DexterConfig.debug()) {
            DexterMod.LOGGER.info("[dexter] {}: {} (interest {}, sightings {}, encounters {})",
                    p.m_36316_().getName(), what, (int) m.interest, m.sightings, m.encounters);
        }
    }
}
