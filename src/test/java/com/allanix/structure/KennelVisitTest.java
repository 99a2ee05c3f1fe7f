/*
 * Places the abandoned kennel, stands the player inside it, and reads Dexter's memory of that
 * player along with the whine lines in the printed log. One visit gives 6 interest, moves the
 * state to AWARE and plays one whine. A second visit on the same day adds nothing, and a spectator
 * inside counts only after switching back to survival.
 */
package com.allanix.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.Play;
import com.allanix.horror.DexterState;
import com.allanix.horror.HorrorDirector;
import com.allanix.persistence.PlayerMemory;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J44: standing in an abandoned kennel wakes Dexter's interest, once a day. */
class KennelVisitTest {
    // The kennel placed at 3 -60 3 fills x, z 3..7 and y -60..-57 (plank floor, fence walls, roof).
    private static final String PLACE = "/place structure dexter:abandoned_kennel 3 -60 3";
    private static final String INSIDE = "/tp 5 -59 5";

    /**
     * Counts the printed lines that start with the whine sound, which is how many times the visit
     * was noticed.
     */
    private static long whines(Play play) {
        return play.printed.stream().filter(l -> l.startsWith("[sound] dexter:whine")).count();
    }

    private static PlayerMemory memory(Play play) {
        return HorrorDirector.getIfRunning().memory(play.game.player());
    }

    @Test
    void firstVisitOfTheDayCountsOnce(@TempDir Path dir) {
        try (Play play = Play.single(dir)) {
            play.lines(PLACE, INSIDE).ticks(101);          // the check runs once every 100 ticks
            PlayerMemory m = memory(play);
            assertEquals(6f, m.interest, 0.001f);
            assertEquals(DexterState.AWARE, m.state);
            assertEquals(1, whines(play), play.printed::toString);

            // 200 ticks outside and 200 back inside span several 100-tick checks, all on the same
            // day, so neither interest nor the whine count may change.
            play.lines("/tp 20 -60 20").ticks(200).lines(INSIDE).ticks(200);   // out and back, same day
            assertEquals(6f, m.interest, 0.001f);
            assertEquals(1, whines(play));
        }
    }

    @Test
    void spectatorIsNotNoticed(@TempDir Path dir) {
        try (Play play = Play.single(dir)) {
            play.lines(PLACE, "/gamemode spectator", INSIDE).ticks(200);
            assertEquals(0f, memory(play).interest, 0.001f);
            assertEquals(DexterState.DORMANT, memory(play).state);
            // Within the next 100 ticks a check finds the survival player still inside, which
            // shows the spectator stay did not use up the day's visit.
            play.lines("/gamemode survival").ticks(100);
            assertTrue(whines(play) == 1 && memory(play).interest == 6f, play.printed::toString);
        }
    }
}
