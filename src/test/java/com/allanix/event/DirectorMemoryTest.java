/*
 * Runs one or two single-player sessions on the same directory to check what the HorrorDirector
 * keeps. It covers state written at stop and read at the next start, a wounded body's health
 * passed to its replacement, and player actions recorded into PlayerMemory and PlayerContext. In
 * the first test the second session only passes if closing the first one wrote the save file.
 */
package com.allanix.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.Play;
import com.allanix.horror.HorrorDirector;
import com.allanix.persistence.PlayerMemory;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J17: the director's memory is saved on stop and read on the next start; J32: player signals reach it. */
class DirectorMemoryTest {
    @TempDir
    Path dir;

    @Test
    void memorySurvivesAStopAndAStart() {
        try (Play play = Play.single(dir)) {
            // Leaving this try block closes the Play and stops the server, and the memory file
            // must exist afterwards.
            play.lines("/dexter home set", "/dexter story time 7").ticks(1);
        }
        // The save lives under world/data as dexter_memory.dat.
        assertTrue(Files.isRegularFile(dir.resolve("world/data/dexter_memory.dat")));
        try (Play play = Play.single(dir)) {
            play.lines("/dexter home", "/dexter story").ticks(1);
            assertTrue(play.saw("[chat]", "Home of Dev: discovered=0, -60, 0"));
            // Only the minutes are matched, so the seconds may differ from 7:00 when the second
            // session reports.
            assertTrue(play.saw("[chat]", "Dev: story 7:"));
        }
    }

    @Test
    void aNewBodyCarriesTheOldOnesWounds() {
        try (Play play = Play.single(dir)) {
            play.lines("/dexter spawn").ticks(1);
            HorrorDirector d = HorrorDirector.getIfRunning();
            // 10 points of player damage leave the first body hurt before a second spawn replaces
            // it.
            d.dexter().m_6469_(d.dexter().m_269291_().playerAttack(play.game.player()), 10f);
            play.lines("/dexter spawn").ticks(1);
            // d is still the same director; its dexter() now returns the new body.
            assertTrue(d.dexter().m_21223_() < d.dexter().m_21233_(), "the new body is unhurt");
        }
    }

    @Test
    void doorsContainersHurtAndLogoutAreReported() {
        try (Play play = Play.single(dir)) {
            play.lines("/setblock 2 -60 2 minecraft:oak_door", "/setblock 2 -59 2 minecraft:oak_door[half=upper]",
                    "/setblock 4 -60 2 minecraft:chest", "use 2 -60 2", "use 2 -59 2", "use 4 -60 2").ticks(20);
            // Dev is hurt here, and the director must record the hurt at its current time.
            play.lines("hurt 2");
            HorrorDirector d = HorrorDirector.getIfRunning();
            ServerPlayer dev = play.game.player();
            PlayerMemory m = d.memory(dev);
            // Both halves count for the door's lower block.
            assertEquals(2, m.routine.doorUses.get(new BlockPos(2, -60, 2).m_121878_()));
            // All chest use counts are summed, since only one chest was opened.
            assertEquals(1, m.routine.chestUses.values().intStream().sum());
            assertEquals(d.now(), d.context(dev).lastHurtTime);

            // The target logging out ends the event and sends Dexter away.
            play.lines("login Friend", "/dexter spawn Friend", "/dexter event footsteps Friend", "logout Friend").ticks(1);
            assertTrue(play.saw("[chat]", "He is here.") && play.saw("[chat]", "Event 'footsteps' started for Friend."));
            // The event and the body are both cleared once Friend logs out.
            assertNull(d.activeEvent());
            assertNull(d.dexter());
        }
    }
}
