/*
 * Drives a single-player game through Play by typing /dexter subcommands as Dev, then checks two
 * things: the printed output (chat, sounds, entities added or removed) and the live state of the
 * running HorrorDirector. Each test opens its own Play on the injected directory and closes it
 * with try-with-resources. Each batch of typed lines is followed by a tick count before the
 * assertions read what happened.
 */
package com.allanix.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.Play;
import com.allanix.entity.DexterEntity;
import com.allanix.horror.HorrorDirector;
import java.nio.file.Path;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J3-J11, J16: /dexter as the op Dev types it at the start; the /muffin alias; a non-op refused. */
class DexterCommandTest {
    /**
     * JUnit injects a fresh directory for each test method, so every Play.single here starts on an
     * empty run directory.
     */
    @TempDir
    Path dir;

    @Test
    void spawnPutsHimInViewAndDespawnTakesHimAway() {
        try (Play play = Play.single(dir)) {
            play.lines("/dexter spawn").ticks(1);
            assertTrue(play.saw("[chat]", "He is here."));
            DexterEntity d = HorrorDirector.getIfRunning().dexter();
            ServerPlayer dev = play.game.player();
            // The accepted band is 9.5 to 20.5 blocks; the failure message carries the actual
            // value.
            double dist = d.m_20270_(dev);
            assertTrue(dist >= 9.5 && dist <= 20.5, "distance " + dist);
            // Dev looks along +z: Dexter stands within 60 degrees of that.
            double off = Math.toDegrees(Math.atan2(Math.abs(d.m_20185_() - dev.m_20185_()), d.m_20189_() - dev.m_20189_()));
            // off is the angle between +z and the horizontal offset, with the x difference made
            // absolute so left and right count the same. A point straight ahead gives 0 and a
            // point behind gives more than 90; for example dx 5, dz -5 gives atan2(5, -5) = 135
            // degrees.
            assertTrue(off <= 60, "off view by " + off);
            play.lines("/dexter despawn").ticks(1);
            // Despawn must both answer in chat and show the entity leaving, printed under
            // [entity-] with its id.
            assertTrue(play.saw("[chat]", "Gone.") && play.saw("[entity-]", "dexter:dexter"));
            // The director's handle returns to null, which the other checks also read as no body
            // in the world.
            assertNull(HorrorDirector.getIfRunning().dexter());
        }
    }

    @Test
    void eventsAreListedAndRunByNameOrRefused() {
        try (Play play = Play.single(dir)) {
            play.lines("/dexter events", "/dexter event nope").ticks(1);
            // Takes the first Events line; orElseThrow fails the test if the list was never
            // printed.
            String list = play.printed.stream().filter(l -> l.startsWith("[chat] Events: ")).findFirst().orElseThrow();
            // 15 is the length of "[chat] Events: ", so what is left is the space-separated event
            // names. 53 must equal the number of events, so adding or removing one means changing
            // this count.
            assertEquals(53, list.substring(15).trim().split(" ").length);
            // An unknown name is refused with its quoted name rather than silently ignored.
            assertTrue(play.saw("[chat]", "unknown event 'nope'"));
            // 100 ticks give the started footsteps event time to play its sound.
            play.lines("/dexter event footsteps").ticks(100);
            assertTrue(play.saw("[chat]", "Event 'footsteps' started for Dev."));
            assertTrue(play.saw("[sound]", "dexter:footstep"));
        }
    }

    @Test
    void homePhaseResetStateDebugAndStory() {
        try (Play play = Play.single(dir)) {
            // Home set records the block Dev stands on at the start, printed below as 0, -60, 0.
            play.lines("/dexter home set", "/dexter phase 3", "/dexter home").ticks(1);
            assertTrue(play.saw("[chat]", "He knows where you live now."));
            assertTrue(play.saw("[chat]", "Home phase 3 for Dev."));
            // The whole home line is compared, so any change to its wording or field order breaks
            // this check. Evidence is shown out of 100.
            assertEquals("[chat] Home of Dev: discovered=0, -60, 0 candidate=0, -60, 0 evidence=0/100 phase=3", lastHome(play));
            play.lines("/dexter clearhome", "/dexter home").ticks(1);
            assertTrue(play.saw("[chat]", "He no longer knows where Dev lives."));
            // After clearhome only the discovered field is checked.
            assertTrue(lastHome(play).startsWith("[chat] Home of Dev: discovered=no"));
            // Phase 2 gets 20 ticks to take hold before both reset forms run: the one for everyone
            // and the one naming Dev.
            play.lines("/dexter phase 2").ticks(20).lines("/dexter reset", "/dexter reset Dev", "/dexter home").ticks(20);
            assertTrue(play.saw("[chat]", "Dexter forgot everyone.") && play.saw("[chat]", "Dexter forgot Dev."));
            // After reset every field is back at its starting value: no home, no candidate, zero
            // evidence and phase 0.
            assertEquals("[chat] Home of Dev: discovered=no candidate=- evidence=0/100 phase=0", lastHome(play));
            // The director goes on with the fresh memory, not the forgotten one.
            HorrorDirector d = HorrorDirector.getIfRunning();
            // assertSame checks identity: the context must hold the very object the director now
            // returns for Dev.
            assertSame(d.memory(play.game.player()), d.context(play.game.player()).memory);

            // debug is typed twice so that both toggles, on and then off, appear in the output.
            play.lines("/dexter state", "/dexter debug", "/dexter debug").ticks(1);
            assertTrue(play.saw("[chat]", "[Dexter] target=") && play.saw("[chat]", " routine: sleeps=0"));
            assertTrue(play.saw("[chat]", "Debug on") && play.saw("[chat]", "Debug off"));

            // Length and time are in minutes, so time 5 against length 30 prints as 5:00 / 30:00.
            play.lines("/dexter story length 30", "/dexter story time 5").ticks(1);
            assertTrue(play.saw("[chat]", "The story now takes 30 minutes of play."));
            assertTrue(play.saw("[chat]", "Dev: story 5:00 / 30:00"));
            play.lines("/dexter phase 9").ticks(1);
            // The phase argument is capped at 5, so 9 is refused with this text.
            assertTrue(play.saw("[chat]", "Integer must not be above 5"));
        }
    }

    @Test
    void forcefollowNeedsCoverBehindThePlayer() {
        try (Play play = Play.single(dir)) {
            // At night with no cover yet, the first forcefollow is refused.
            play.lines("/time set 14000", "/dexter forcefollow").ticks(1);
            assertTrue(play.saw("[chat]", "follow: no believable way to happen here"));
            // A wall behind Dev (who looks along +z) to hide behind.
            play.lines("/fill -30 -60 -14 30 -55 -14 minecraft:stone", "/dexter forcefollow").ticks(20);
            // Once the wall stands, 20 ticks give the director time to place him.
            assertTrue(play.saw("[chat]", "He is following you."));
            DexterEntity d = HorrorDirector.getIfRunning().dexter();
            assertNotNull(d);
            // Dev is near z 0 and the wall is at z -14, so a z below -14 puts Dexter on its far
            // side.
            assertTrue(d.m_20189_() < -14, "behind the wall: " + d.m_20189_());
        }
    }

    @Test
    void muffinIsTheSameTreeAndNonOpsAreRefused() {
        try (Play play = Play.single(dir)) {
            // login Friend adds a second player, and a line beginning with "as Friend" is typed by
            // him. Friend, who is not an op, tries both the /dexter and the /muffin spelling.
            play.lines("/muffin events", "login Friend", "as Friend /dexter spawn", "as Friend /muffin spawn").ticks(1);
            // /muffin events answers with the same events list, shown by footsteps appearing in
            // it.
            assertTrue(play.saw("[chat] Events: ", "footsteps"));
            // Exactly two refusals, one for each command Friend typed. He gets the same reply as
            // for a command that does not exist.
            assertEquals(2, play.printed.stream().filter(l -> l.startsWith("[chat Friend] Unknown or incomplete command")).count());
            // The prefix "[chat" has no closing bracket, so it matches Dev's and Friend's chat
            // alike.
            assertFalse(play.saw("[chat", "He is here."));
            assertNull(HorrorDirector.getIfRunning().dexter());
        }
    }

    /**
     * reduce keeps the later element of each pair, so this returns the last home report printed so
     * far; it throws if none was printed.
     */
    private static String lastHome(Play play) {
        return play.printed.stream().filter(l -> l.startsWith("[chat] Home of Dev:")).reduce((a, b) -> b).orElseThrow();
    }
}
