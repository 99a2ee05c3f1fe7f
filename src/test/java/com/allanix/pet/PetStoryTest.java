package com.allanix.pet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.Play;
import com.allanix.horror.HorrorDirector;
import com.allanix.persistence.PlayerMemory;
import java.nio.file.Path;
import net.minecraft.world.entity.animal.Wolf;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J33: with the story clock and petIntro (the defaults) a stray finds you, takes a bone, has your bed, and turns. */
class PetStoryTest {
    @Test
    void theDogChapter(@TempDir Path dir) {
        try (Play play = Play.single(dir)) {
            play.lines("/time set 1000").ticks(700);
            assertTrue(play.saw("[entity+]", "dexter:mimic_dog"), "no dog in the first minute");
            HorrorDirector d = HorrorDirector.getIfRunning();
            PlayerMemory m = d.memory(play.game.player());
            Wolf dog = PetStory.pet(d.level(), m);
            assertFalse(dog.m_21824_());

            play.lines("hold bone", "interact dexter:mimic_dog").ticks(5);
            assertTrue(dog.m_21824_(), "the bone did not tame it");
            assertEquals(play.game.player().m_20148_(), dog.m_21805_());

            // The first night it is already lying on your bed.
            play.lines("/time set 14000", "/setblock 1 -60 0 minecraft:red_bed", "use 1 -60 0");
            assertTrue(play.saw("[sleep]", "refused"), String.join("\n", play.printed));
            assertTrue(play.saw("[actionbar]", "Muffin is lying on your bed"));

            // Past 19% of the story, the morning after a night together, it turns in front of you.
            play.lines("/dexter story time 18", "use 1 -60 0").ticks(300);
            assertTrue(play.saw("[sleep]", "in bed"));
            assertTrue(play.saw("[entity+]", "dexter:dexter"), String.join("\n", play.printed));
            assertFalse(dog.m_6084_() && !dog.m_213877_(), "the dog is still there");
            assertEquals(2, m.petStage);
        }
    }

    @Test
    void killedItRisesAsHim(@TempDir Path dir) {
        try (Play play = Play.single(dir)) {
            play.lines("/dexter dog", "/kill @e[type=dexter:mimic_dog]").ticks(5);
            assertFalse(play.saw("[entity+]", "dexter:dexter"), "rose at once");
            // The body lies there a few seconds, then he gets up out of it.
            play.ticks(130);
            assertTrue(play.saw("[entity+]", "dexter:dexter"), String.join("\n", play.printed));
            assertEquals(2, HorrorDirector.getIfRunning().memory(play.game.player()).petStage);
        }
    }
}
