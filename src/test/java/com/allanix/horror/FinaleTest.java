/*
 * Drives the finale and checks which ending each reply leads to, given as typed chat or by walking
 * up to him. The helper arrived sets night, starts the event and returns the running
 * HorrorDirector only once it holds a Dexter, so each test reads him from that same director.
 * After each reply the test runs enough ticks for the result to show.
 */
package com.allanix.horror;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.Play;
import com.allanix.ai.behavior.ChaseBehavior;
import com.allanix.entity.DexterEntity;
import com.allanix.entity.DexterPose;
import com.allanix.entity.MimicDog;
import java.nio.file.Path;
import java.util.Locale;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J27: at the finale's choice, the typed command decides the ending. */
class FinaleTest {
    /** Starts the finale at night and waits for him to arrive (the signs take about 11 seconds). */
    private static HorrorDirector arrived(Play play) {
        // 300 ticks at the game's 20 per second is 15 seconds, which leaves slack over the roughly
        // 11 seconds of signs.
        play.lines("/time set 14000", "/dexter event finale").ticks(300);
        HorrorDirector d = HorrorDirector.getIfRunning();
        // If it fails, the message is the whole printed transcript, so the log shows where the
        // event stalled.
        assertTrue(d.dexter() != null, "he never arrived:\n" + String.join("\n", play.printed));
        return d;
    }

    @Test
    void goodBoyEndsIt(@TempDir Path dir) {
        try (Play play = Play.single(dir)) {
            HorrorDirector d = arrived(play);
            play.lines("good boy").ticks(130);
            assertTrue(play.saw("[title]", "Good Boy"), String.join("\n", play.printed));
            assertEquals("good boy", Story.endingName(d.memory(play.game.player())));
            // Muffin sits in his place; he is gone.
            assertEquals(1, d.level().m_6443_(MimicDog.class, new AABB(-40, -70, -40, 40, -40, 40),
                    dog -> dog.m_21824_() && dog.m_21827_()).size());
            // The good ending removes him from the director, so dexter() reads null afterwards.
            assertEquals(null, d.dexter());
        }
    }

    @Test
    void aHarshWordStartsTheChase(@TempDir Path dir) {
        try (Play play = Play.single(dir)) {
            HorrorDirector d = arrived(play);
            play.lines("go away").ticks(5);
            assertTrue(d.dexter().getBehavior() instanceof ChaseBehavior, String.valueOf(d.dexter().getBehavior()));
            // A harsh word records no ending. The name stays "-" while the chase runs.
            assertEquals("-", Story.endingName(d.memory(play.game.player())));
        }
    }

    @Test
    void walkingUpToHimIsAYes(@TempDir Path dir) {
        try (Play play = Play.single(dir)) {
            HorrorDirector d = arrived(play);
            // Turn your back: he comes up close, then stands risen and waits for your answer.
            play.lines("/tp 0.5 -60 0.5 180 0");
            // Polls in 20-tick steps, at most 40 times (800 ticks), and stops as soon as he has
            // risen.
            for (int i = 0; i < 40 && d.dexter().getDexterPose() != DexterPose.TRANSFORM_RISE; i++) play.ticks(20);
            DexterEntity him = d.dexter();
            assertEquals(DexterPose.TRANSFORM_RISE, him.getDexterPose(), String.join("\n", play.printed));
            // Locale.ROOT keeps a dot as the decimal mark, so the command parses under any default
            // locale. The target is one block along x from where he stands.
            play.lines(String.format(Locale.ROOT, "/tp %.2f %.2f %.2f", him.m_20185_() + 1, him.m_20186_(), him.m_20189_()))
                    .ticks(130);
            assertTrue(play.saw("[title]", "Good Boy"), String.join("\n", play.printed));
        }
    }
}
