package com.allanix.horror;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.Play;
import com.allanix.persistence.PlayerMemory;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J18: moving the story clock moves his state along, and the story beats fire on their minute. */
class StoryClockTest {
    @Test
    void theClockWakesHimAndFiresBeats(@TempDir Path dir) throws IOException {
        // Without the dog chapter (a config edit), the plain ladder runs from the first minute.
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/dexter-common.toml"), "[dog]\npetIntro = false\n");
        try (Play play = Play.single(dir)) {
            play.lines("/time set 1000").ticks(40);
            PlayerMemory m = HorrorDirector.getIfRunning().memory(play.game.player());
            assertEquals(DexterState.DORMANT, m.state);
            play.lines("/dexter story time 6").ticks(40);
            assertEquals(DexterState.AWARE, m.state);
            play.lines("/dexter story time 14").ticks(40);
            assertEquals(DexterState.OBSERVING, m.state);
            play.lines("/dexter story time 26").ticks(200);
            assertEquals(DexterState.TESTING, m.state);
            assertTrue(play.saw("[block]", "sign"), "the sign beat (minute 25) placed no sign");

            // Near the end the finale is due, and the director starts it on its own.
            HorrorDirector d = HorrorDirector.getIfRunning();
            play.lines("/dexter story time 84");
            for (int i = 0; i < 300 && (d.activeEvent() == null || !d.activeEvent().id.equals("finale")); i++) {
                play.ticks(20);
            }
            assertEquals("finale", d.activeEvent() == null ? null : d.activeEvent().id, String.join("\n", play.printed));
        }
    }
}
