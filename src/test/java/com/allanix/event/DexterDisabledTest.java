package com.allanix.event;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.Play;
import com.allanix.horror.HorrorDirector;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J2: dexterEnabled = false in the config file before the start leaves the director idle. */
class DexterDisabledTest {
    @Test
    void directorRunsNothingWhenDisabled(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/dexter-common.toml"), "[general]\ndexterEnabled = false\n");
        try (Play play = Play.single(dir)) {
            play.lines("/time set 14000", "/dexter spawn", "/dexter event footsteps").ticks(200);
            // The commands still answer, but the idle director sends him away and never plays the event.
            assertTrue(play.saw("[chat]", "He is here."));
            assertTrue(play.saw("[chat]", "Event 'footsteps' started for Dev."));
            assertTrue(play.saw("[entity-]", "dexter:dexter"));
            assertNull(HorrorDirector.getIfRunning().dexter());
            assertNull(HorrorDirector.getIfRunning().activeEvent());
            assertFalse(play.saw("[sound]", "dexter:footstep"));
            // Nor does the story clock run.
            play.lines("/dexter story").ticks(1);
            assertTrue(play.saw("[chat]", "Dev: story 0:00"));
            assertTrue(Files.readString(dir.resolve("config/dexter-common.toml")).contains("storyLength = 90"));
        }
    }
}
