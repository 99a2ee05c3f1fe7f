/*
 * Writes a config file into the run directory before the game starts. It then checks two things:
 * chat typed near the dog no longer drives it, and the story clock reports the configured length.
 * PetBrain is read on each of 40 ticks, and only the output printed after the dog exists is
 * searched for its reactions.
 */
package com.allanix.event;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.Play;
import com.allanix.entity.MimicDog;
import com.allanix.pet.PetBrain;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J2: chatCommands = false and storyLength = 30 edited into the config file before the start. */
class ChatCommandsOffTest {
    @Test
    void typedCommandsIgnoredAndStoryShorter(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Only the two keys under test are set.
        Files.writeString(dir.resolve("config/dexter-common.toml"),
                "[general]\nstoryLength = 30\n[voice]\nchatCommands = false\n");
        try (Play play = Play.single(dir)) {
            play.lines("/dexter dog").ticks(20);
            MimicDog dog = (MimicDog) play.game.server().m_129783_().entityList().stream()
                    .filter(e -> e instanceof MimicDog).findFirst().orElseThrow();
            // Marks the end of the output so far, so the later search covers only lines printed
            // after the dog exists.
            int before = play.printed.size();
            play.lines("sit", "good boy");
            for (int i = 0; i < 40; i++) {
                play.ticks(1);
                assertNull(PetBrain.action(dog));
            }
            // The words still show as ordinary chat from Dev; only the dog's reaction is switched
            // off.
            assertTrue(play.saw("[chat]", "<Dev> sit"));
            // Hearts and a tilted head are the dog's printed reactions, and none may appear after
            // the mark.
            assertFalse(play.printed.subList(before, play.printed.size()).stream()
                    .anyMatch(l -> l.contains("hearts") || l.contains("head tilted")));
            play.lines("/dexter story").ticks(1);
            assertTrue(play.saw("[chat]", " / 30:00 "));
        }
    }
}
