/*
 * Checks that /dexter voice only reports loading when the speech models are absent, and that typed
 * chat still reaches the dog. A level listener records every entity that receives entity event 7,
 * and the dog's response to "good boy" shows up in that list.
 */
package com.allanix.voice;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.Play;
import com.allanix.pet.PetBrain;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J39 as far as it runs here: without the Vosk models recognition is not ready, typed commands still work. */
class SpeechRecognitionTest {
    @Test
    void withoutTheModelsRecognitionIsNotReadyAndTypedCommandsStillReachTheDog(@TempDir Path dir) {
        try (Play play = Play.single(dir)) {
            List<Entity> praised = new CopyOnWriteArrayList<>();
            play.game.server().m_129783_().addListener(new Level.Listener() {
                @Override
                public void entityEvent(Level level, Entity entity, byte event) {
                    if (event == 7) praised.add(entity);   // hearts
                }
            });
            play.ticks(20).lines("/dexter voice");
            assertTrue(play.saw("[chat]", "Voice: loading speech models..."), play.printed.toString());
            // No "listening" line means recognition never became ready.
            assertFalse(play.saw("[chat]", "listening"));

            play.lines("/dexter dog", "good boy").ticks(40);
            // PetBrain::isPet narrows the recorded entities to the pet, so hearts on any other
            // entity do not pass the check.
            assertTrue(praised.stream().anyMatch(PetBrain::isPet), "the dog did not hear 'good boy': " + play.printed);
        }
    }
}
