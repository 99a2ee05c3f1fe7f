/*
 * Checks that a bed refuses sleep with the reason NOT_SAFE while a spawned Dexter is present, and
 * accepts the same click once he is despawned, with no ticks run in between.
 */
package com.allanix.horror;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.Play;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J26: no sleeping with Dexter about; once he is gone the bed is yours. */
class SleepTest {
    @Test
    void refusedWhileHeIsNear(@TempDir Path dir) {
        try (Play play = Play.single(dir)) {
            play.lines("/time set 14000", "/setblock 1 -60 0 minecraft:red_bed", "/dexter spawn").ticks(5);
            assertTrue(play.saw("[chat]", "He is here."));
            play.lines("use 1 -60 0");
            // The failure message is the transcript, which shows the refusal reason that was
            // actually printed.
            assertTrue(play.saw("[sleep]", "refused: NOT_SAFE"), String.join("\n", play.printed));

            play.lines("/dexter despawn", "use 1 -60 0");
            assertTrue(play.saw("[sleep]", "in bed"), String.join("\n", play.printed));
        }
    }
}
