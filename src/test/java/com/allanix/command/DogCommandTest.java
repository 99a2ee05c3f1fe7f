/*
 * Exercises the dog-related /dexter subcommands in a single-player game as Dev types them, first
 * with no dog and then after /dexter dog has placed one. The second test finds the live MimicDog
 * in the level's entity list and polls PetBrain tick by tick to see it react to plain chat. It
 * then checks the replies to memes and to transform, and the director's active event.
 */
package com.allanix.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.Play;
import com.allanix.entity.MimicDog;
import com.allanix.horror.DexterState;
import com.allanix.horror.HorrorDirector;
import com.allanix.pet.PetBrain;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J12-J15 and J37's typed "sit": the dog, its memes, the transform and the voice line, as Dev types them. */
class DogCommandTest {
    /**
     * Used as a prefix, since the refusal goes on past the opening parenthesis.
     */
    private static final String NOT_NOW = "Not now (the dog must be close";

    @TempDir
    Path dir;

    @Test
    void withoutADogMemeAndTransformRefuseAndVoiceReports() {
        try (Play play = Play.single(dir)) {
            play.lines("/dexter meme jerry", "/dexter transform", "/dexter voice").ticks(1);
            // meme and transform both get the no-dog reply, so it is counted exactly twice; voice
            // answers with its own report.
            assertEquals(2, play.printed.stream()
                    .filter(l -> l.equals("[chat] There is no dog (use /dexter dog first).")).count());
            assertTrue(play.saw("[chat] Voice: ", "| remembered phrases of Dev: 0"));
        }
    }

    @Test
    void dogComesHearsChatDoesMemesAndTransforms() {
        try (Play play = Play.single(dir)) {
            // Friend is put at phase 3 before the dog appears, so his state can be told apart from
            // Dev's afterwards.
            play.lines("login Friend", "/dexter phase 3 Friend", "/dexter dog").ticks(1);
            assertTrue(play.saw("[chat]", "A dog. It is looking at you."));
            // The dog is Dev's: Friend, who has no dog, keeps his own story.
            var friend = HorrorDirector.getIfRunning().memory(play.game.server().m_6846_().m_11255_("Friend"));
            assertEquals(0, friend.petStage);
            assertNotEquals(DexterState.DORMANT, friend.state);
            // Takes the first MimicDog in the level, the one /dexter dog just made.
            MimicDog dog = (MimicDog) play.game.server().m_129783_().entityList().stream()
                    .filter(e -> e instanceof MimicDog).findFirst().orElseThrow();
            // Four blocks ahead of Dev (at 0.5, 0.5, looking along +z), give or take the spot search.
            assertTrue(Math.hypot(dog.m_20185_() - 0.5, dog.m_20189_() - 4.5) <= 5.5);

            play.lines("sit");
            // Polls for up to 25 ticks and stops at the first tick where PetBrain shows an action
            // for the dog.
            boolean reacted = false;
            for (int i = 0; i < 25 && !reacted; i++) {
                play.ticks(1);
                reacted = PetBrain.action(dog) != null;
            }
            assertTrue(reacted, "the dog reacts to a typed command");
            play.lines("good boy").ticks(20);
            assertTrue(play.saw("[entity] dexter:mimic_dog", "hearts"));

            // grin must answer "Good boy.", and two of the three requests must end in the not-now
            // refusal.
            play.lines("/dexter meme grin", "/dexter meme nonsense", "/dexter meme bed").ticks(1);
            assertTrue(play.saw("[chat]", "Good boy."));
            assertEquals(2, play.printed.stream().filter(l -> l.startsWith("[chat] " + NOT_NOW)).count());

            play.lines("/dexter transform").ticks(1);
            // One tick after /dexter transform, the director's active event must have the id
            // transform.
            assertEquals("transform", HorrorDirector.getIfRunning().activeEvent().id);
        }
    }
}
