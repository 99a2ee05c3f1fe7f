package com.allanix.gametest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.Play;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J46: on a dedicated server with Dev and Friend, the two-player check runs its steps and logs RESULT. */
class MpTestTest {
    private static final Path LOG;

    static {
        // Before any logger exists: the mod's log goes to a file the test reads.
        try {
            LOG = Files.createTempFile("mptest", ".log");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("org.slf4j.simpleLogger.logFile", LOG.toString());
        System.setProperty("dexter.mptest", "true");
    }

    @Test
    void bothPlayersGoThroughTheStory(@TempDir Path dir) throws IOException {
        try (Play play = Play.dedicated(dir)) {
            play.lines("login Dev", "login Friend");
            int leftAt = -1;
            for (int t = 0; t < 40000 && !play.game.stopped(); t++) {
                play.ticks(1);
                if (leftAt < 0 && play.saw("[leave] Friend", "left the game")) leftAt = t;
                // Friend reconnects 10 s after the kick.
                if (leftAt >= 0 && t == leftAt + 200) play.lines("login Friend");
            }
            List<String> log = Files.readAllLines(LOG);
            assertTrue(play.game.stopped(), "the check halts the server");
            assertTrue(play.saw("[kicked Friend]", "mp test: reconnect"));
            assertTrue(play.saw("[chat Friend]", "#quit") && play.saw("[chat Dev]", "#quit"));
            // Steps 1..13 each log their start (step 0 does not).
            assertEquals(13, log.stream().filter(l -> l.contains("[mptest] ---- step")).count());
            String result = log.stream().filter(l -> l.contains("[mptest] ==== RESULT")).findFirst().orElse("");
            assertTrue(result.endsWith("problems 0"), result);
            // The check's console commands are silenced: only a failure reply reaches the console's log.
            assertEquals(List.of(), log.stream().filter(l -> l.contains(" Server - ")).toList());
        }
    }
}
