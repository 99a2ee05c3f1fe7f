package com.allanix.horror;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.Play;
import com.allanix.persistence.PlayerMemory;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J19: the bed he saw you sleep in becomes the candidate; evidence near it tracks, then finds the home. */
class HomeDiscoveryTest {
    /** The start, without the dog chapter (a config edit) so the plain ladder runs. */
    private static Play start(Path dir) throws IOException {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/dexter-common.toml"), "[dog]\npetIntro = false\n");
        return Play.single(dir);
    }

    @Test
    void sleepingAndChestsLeadHimHome(@TempDir Path dir) throws IOException {
        try (Play play = start(dir)) {
            BlockPos bed = new BlockPos(2, -60, 0);
            play.lines("/time set 14000", "/dexter story time 34",
                    "/setblock 2 -60 0 minecraft:red_bed", "/setblock 0 -60 3 minecraft:chest").ticks(40);
            PlayerMemory m = HorrorDirector.getIfRunning().memory(play.game.player());
            assertEquals(DexterState.FOLLOWING, m.state);

            // A night in the bed (the second click gets in if the first was a night-time "visitation").
            play.lines("use 2 -60 0", "use 2 -60 0").ticks(140);
            assertTrue(play.saw("[sleep]", "in bed"), String.join("\n", play.printed));
            assertEquals(1, m.routine.sleepCount);
            // The routine is weighed once a minute of game time: the slept-in bed wins.
            play.ticks(1300);
            assertEquals(bed, m.homeCandidate);
            assertEquals(null, m.home);

            // Opening the chest by the bed is evidence (1 each); 35 makes him track the home ...
            for (int i = 0; i < 35; i++) play.lines("use 0 -60 3");
            play.ticks(40);
            assertEquals(DexterState.TRACKING_HOME, m.state, "evidence " + m.homeEvidence);
            // ... and at 100 he has found it.
            for (int i = 0; i < 65; i++) play.lines("use 0 -60 3");
            play.ticks(40);
            assertEquals(bed, m.home);
            assertEquals(DexterState.HOME_DISCOVERED, m.state);
            assertEquals(1, m.homePhase);
        }
    }

    @Test
    void morningsMoveTheHomePhase(@TempDir Path dir) throws IOException {
        try (Play play = start(dir)) {
            play.lines("/time set 1000", "/dexter home set", "/setblock 1 -60 0 minecraft:red_bed").ticks(20);
            PlayerMemory m = HorrorDirector.getIfRunning().memory(play.game.player());
            assertEquals(1, m.homePhase);
            // Sleep through the night of day 2: on the morning of day 3 it is phase 1 + 3 days / 2.
            play.lines("/time set 62000", "use 1 -60 0", "use 1 -60 0").ticks(140);
            assertTrue(play.saw("[sleep]", "in bed"));
            assertEquals(2, m.homePhase);
        }
    }
}
