package com.allanix.horror;

import com.allanix.config.DexterConfig;
import com.allanix.persistence.PlayerMemory;
import com.allanix.pet.PetStory;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

/**
 * The story arc, paced against the story clock. While the clock runs ({@link #on}) this module
 * keeps the state from falling behind the progress ({@link #enforce}), steers the scheduler
 * ({@link #preferred}), looks for the player's home once it is due, and tracks the finale and
 * the ending.
 */
public final class Story {
    /** Story progress fractions at which each beat is due. */
    public static final float AWARE = 0.06f;
    public static final float OBSERVING = 0.14f;
    public static final float TESTING = 0.26f;
    public static final float FOLLOWING = 0.37f;
    public static final float FIRST_CHASE = 0.40f; // first night chase, outdoors
    public static final float HOME = 0.50f;        // home phase 1 by now (or anytime you lead him there)
    private static final float[] PHASES = {0.50f, 0.60f, 0.70f, 0.79f, 0.87f};
    // Home phase thresholds used after the dog storyline.
    private static final float[] PET_PHASES = {0.00f, 0.45f, 0.58f, 0.71f, 0.83f};
    /** The last night: the finale is due from here. */
    public static final float FINALE = 0.88f;
    public static final float FINALE_LATEST = 0.93f;

    // Milestones as fractions of the story length, so they scale with it.
    /** The dog day ends from the first morning after this point. */
    public static final float DOG_READY = 0.19f;
    /** The dog day ends at the latest here. */
    public static final float TRANSFORM_LATEST = 0.29f;

    private static final int BEAT_FINALE = 1;
    private static final int BEAT_ENDED = 2;
    private static final String[] ENDINGS = {"good boy", "dawn", "he's home"};

    private Story() {}

    /** Story length in minutes: this world's override, or the config value when it is negative. */
    public static int minutes(HorrorDirector horror) {
        int own = horror.data().storyMinutes;
        // Zero turns the story clock off, and only a negative value defers to the config.
        return own >= 0 ? own : DexterConfig.STORY_MINUTES.get();
    }

    public static boolean on(HorrorDirector horror) {
        return minutes(horror) > 0;
    }

    /** Story progress, 1 = the full story length. */
    public static float progress(HorrorDirector horror, PlayerMemory memory) {
        int minutes = minutes(horror);
        // 1200 ticks make a minute. For example, a 150-minute story lasts 180000 ticks, so 90000
        // ticks give 0.5. Nothing caps the result at 1.
        return minutes <= 0 ? 0f : horror.data().storyTicks / (minutes * 1200f);
    }

    /**
     * Pacing scale from the story length: minutes / 150, clamped to 0.25..1; 1 when the story
     * clock is off.
     */
    public static float timeScale(HorrorDirector horror) {
        int minutes = minutes(horror);
        // For example, 60 minutes gives 0.4, 30 minutes gives 0.2, which is raised to 0.25, and
        // 300 minutes gives 1.
        return minutes <= 0 ? 1f : Mth.m_14036_(minutes / 150f, 0.25f, 1f);
    }

    /** Conditions that count as dim: dark, underground, rain, forest, or from hour 17 on. */
    public static boolean dim(PlayerContext context) {
        return context.dark || context.underground || context.raining || context.inForest || context.hour >= 17;
    }

    /** Whether he has noticed the player yet; during the dog storyline only after the dog stage. */
    public static boolean awake(HorrorDirector horror, PlayerMemory memory) {
        // Stage 3 falls through to the progress check, and every other stage counts only at stage
        // 2.
        if (PetStory.enabled(horror) && memory.petStage != 3) {
            return memory.petStage == 2;
        }
        return progress(horror, memory) >= AWARE;
    }

    /**
     * The pacing floor: raises state, interest and boldness with the progress, looks for the home
     * once it is due, and advances the home phases.
     */
    public static void enforce(HorrorDirector horror, ServerPlayer player, PlayerMemory memory, long now) {
        if (PetStory.dogPhase(horror, memory)) {
            return; // the dog storyline governs this stretch (see PetStory)
        }
        float progress = progress(horror, memory);

        // Pet stage 2 lifts the floor to TESTING even before its progress mark.
        DexterState stateFloor = progress >= FOLLOWING ? DexterState.FOLLOWING
            : progress >= TESTING || memory.petStage == 2 ? DexterState.TESTING
            : progress >= OBSERVING ? DexterState.OBSERVING
            : DexterState.AWARE;
        if (!memory.state.atLeast(stateFloor)) {
            memory.state = stateFloor;
        }
        // These only ever raise the values. Interest is 10 + 80p and reaches its cap of 80 at p =
        // 0.875. Boldness is 75p and caps at 70 from about 0.93.
        memory.interest = Math.max(memory.interest, Math.min(80f, 10f + progress * 80f));
        memory.boldness = Math.max(memory.boldness, Math.min(70f, progress * 75f));

        // The home search runs only in the first 20 of every 600 values of now, and only until a
        // home is set.
        if (progress >= HOME && memory.home == null
            && DexterConfig.HOME_TRACKING.get() && now % 600L < 20L) {
            // A candidate is guessed once and then kept for later discovery attempts.
            if (memory.homeCandidate == null) {
                memory.homeCandidate = guessHome(horror, player, memory);
            }
            if (memory.homeCandidate != null) {
                HomeTracker.discover(horror, player, memory, horror.dayIndex());
            }
        }

        if (memory.home != null) {
            float[] table = memory.petStage == 2 ? PET_PHASES : PHASES;
            int phase = 0;
            // The tables ascend, so the phase equals the number of thresholds passed. For example,
            // progress 0.65 with PHASES gives phase 2. PET_PHASES starts at 0, so a known home is
            // at least phase 1 there.
            for (int i = 0; i < table.length; i++) {
                if (progress >= table[i]) {
                    phase = i + 1;
                }
            }
            if (phase > memory.homePhase) { // never backwards
                memory.homePhase = phase;
                memory.state = HomeTracker.stateForPhase(phase);
            }
        }
    }

    @Nullable
    private static BlockPos guessHome(HorrorDirector horror, ServerPlayer player, PlayerMemory memory) {
        // the routine-derived candidate first, then the bed, the overworld respawn point, the last shelter
        RoutineTracker.recomputeCandidate(horror.level(), memory);
        if (memory.homeCandidate != null) {
            return memory.homeCandidate;
        }
        if (memory.routine.bedPos != null) {
            return memory.routine.bedPos;
        }
        BlockPos respawn = player.m_8961_();
        if (respawn != null && player.m_8963_() == Level.f_46428_) {
            return respawn;
        }
        return memory.lastShelter;
    }

    /** Scene IDs the scheduler prefers this evaluation. */
    static List<String> preferred(HorrorDirector horror, PlayerMemory memory, PlayerContext context) {
        if (!on(horror)) {
            return List.of();
        }
        float progress = progress(horror, memory);
        // The finale outranks the first chase.
        if (finaleDue(horror, memory)) {
            return List.of("finale");
        }
        if (progress >= FIRST_CHASE && memory.chases == 0) {
            return List.of("chase");
        }
        // This applies on roughly half of the evaluations and stops once a home is known.
        if (memory.home == null && memory.state.atLeast(DexterState.FOLLOWING) && horror.random().m_188499_()) {
            return List.of("follow");
        }
        return List.of();
    }

    /** True while the first chase is due and the finale has not come yet. */
    public static boolean chaseDue(HorrorDirector horror, PlayerMemory memory) {
        if (!on(horror)) {
            return false;
        }
        float progress = progress(horror, memory);
        // The first chase stops being due once the finale point is reached.
        return progress >= FIRST_CHASE && progress < FINALE && memory.chases == 0 && !ended(memory);
    }

    public static boolean finaleDue(HorrorDirector horror, PlayerMemory memory) {
        return on(horror) && progress(horror, memory) >= FINALE
            && (memory.storyBeats & BEAT_FINALE) == 0 && !ended(memory);
    }

    public static boolean ended(PlayerMemory memory) {
        return (memory.storyBeats & BEAT_ENDED) != 0;
    }

    public static void end(PlayerMemory memory, int ending) {
        // Setting BEAT_FINALE along with BEAT_ENDED keeps finaleDue false after an ending. The
        // ending index is stored as bit 4 + ending, so ending 2 sets bit 6.
        memory.storyBeats |= BEAT_ENDED | BEAT_FINALE | (1 << (4 + ending));
    }

    public static String endingName(PlayerMemory memory) {
        for (int i = 0; i < ENDINGS.length; i++) {
            // The first set ending bit wins. With no ending bit set, this returns "-".
            if ((memory.storyBeats & (1 << (4 + i))) != 0) {
                return ENDINGS[i];
            }
        }
        return "-";
    }

    /** Marks the finale beat once the finale event starts. */
    static void onEventStarted(HorrorDirector horror, PlayerMemory memory, String eventId) {
        // This clears finaleDue for the rest of the story.
        if (eventId.equals("finale")) {
            memory.storyBeats |= BEAT_FINALE;
        }
    }

    public static String clock(long storyTicks) {
        long seconds = storyTicks / 20;
        // Minutes are not folded into hours. For example, 72000 ticks show as "60:00".
        return "%d:%02d".formatted(seconds / 60, seconds % 60);
    }

    public static String describe(HorrorDirector horror, PlayerMemory memory) {
        int minutes = minutes(horror);
        if (minutes <= 0) {
            // With the clock off, play time is shown instead of story time.
            return "story clock off (open-ended pacing), played " + clock(memory.playTicks);
        }
        float progress = progress(horror, memory);
        String next;
        if (PetStory.dogPhase(horror, memory)) {
            next = memory.petStage == 0
                ? "a stray dog finds you in the first minute"
                : (memory.petTamed ? "your dog" : "a stray dog, not tamed yet")
                    + " - until the first morning after " + at(minutes, DOG_READY)
                    + (memory.petNightSeen ? "" : " (after a night together)")
                    + ", at the latest " + at(minutes, TRANSFORM_LATEST);
        } else if (progress < AWARE) {
            next = "he notices you at " + at(minutes, AWARE);
        } else if (progress < OBSERVING) {
            next = "first sightings by " + at(minutes, OBSERVING);
        } else if (progress < TESTING) {
            next = "he starts testing you by " + at(minutes, TESTING);
        } else if (progress < FOLLOWING) {
            next = "he follows you by " + at(minutes, FOLLOWING);
        } else if (memory.home == null && progress < HOME) {
            next = "he finds your home by " + at(minutes, HOME) + " (or when you lead him there)";
        } else if (memory.homePhase < 5 && memory.home != null) {
            next = "home phase " + (memory.homePhase + 1) + " at "
                + at(minutes, (memory.petStage == 2 ? PET_PHASES : PHASES)[Math.min(4, memory.homePhase)]);
        } else if (ended(memory)) {
            next = "the story is over - ending: " + endingName(memory) + " (/dexter reset to start again)";
        } else if ((memory.storyBeats & BEAT_FINALE) == 0) {
            next = "the last night from " + at(minutes, FINALE) + " (waits for the dark)";
        } else {
            next = "the last night is happening";
        }
        // The text is non-empty only while the first chase is due and has not happened.
        String chases = chaseDue(horror, memory) ? " | first chase due (outside, at night)" : "";
        return "story %s / %d:00 (%d%%) - next: %s%s".formatted(
            clock(horror.data().storyTicks), minutes, (int) (progress * 100), next, chases);
    }

    private static String at(int minutes, float fraction) {
        // For example, 150 minutes at FINALE 0.88 is 158400 ticks, shown as "132:00".
        return clock((long) (minutes * 1200L * fraction));
    }
}
