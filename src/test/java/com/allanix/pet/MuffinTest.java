package com.allanix.pet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.Play;
import com.allanix.entity.MimicDog;
import com.allanix.horror.HorrorDirector;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J34 petting and fetch, J35 a meme, J37 chat commands: Muffin from /dexter dog, tamed with a bone. */
class MuffinTest {
    private Play play;

    /** A day; config edits: obedience 1 so a command is always obeyed, no story dog of its own. */
    private Play start(Path dir) {
        try {
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(dir.resolve("config/dexter-common.toml"),
                    "[dog]\npetIntro = false\n[voice]\nvoiceObedience = 1.0\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        play = Play.single(dir);
        return play.lines("/time set 1000");
    }

    /** The dog of /dexter dog, tamed with a bone. */
    private MimicDog dog() {
        play.lines("/dexter dog", "hold bone", "interact dexter:mimic_dog").ticks(5);
        assertTrue(play.saw("[chat]", "A dog. It is looking at you."));
        HorrorDirector d = HorrorDirector.getIfRunning();
        MimicDog dog = (MimicDog) PetStory.pet(d.level(), d.memory(play.game.player()));
        assertTrue(dog.m_21824_());
        assertTrue(play.game.player().m_21205_().m_41619_(), "the bone was not eaten");
        return dog;
    }

    @Test
    void pettingMoods(@TempDir Path dir) {
        try (Play p = start(dir)) {
            MimicDog dog = dog();
            play.lines("interact dexter:mimic_dog");
            assertEquals(MimicDog.PET, dog.mood());
            // The third pet in a row rolls him over.
            play.ticks(10).lines("interact dexter:mimic_dog").ticks(10).lines("interact dexter:mimic_dog");
            assertEquals(MimicDog.BELLY, dog.mood());
            // A stranger petting him by his owner at night gets a growl.
            play.lines("/time set 14000", "login Friend").ticks(60).lines("as Friend interact dexter:mimic_dog");
            assertEquals(MimicDog.GROWL, dog.mood());
        }
    }

    @Test
    void fetchesAThrownStick(@TempDir Path dir) {
        try (Play p = start(dir)) {
            MimicDog dog = dog();
            play.lines("hold stick", "drop");
            assertTrue(play.game.player().m_21205_().m_41619_(), "the hand still holds the stick");
            // He runs to it and takes it up, then brings it back and lays it down by you.
            int t = 0;
            while (t++ < 300 && !dog.carried().m_150930_(Items.f_42398_)) play.ticks(1);
            assertTrue(t < 300, "he never took up the stick");
            while (t++ < 600 && !dog.carried().m_41619_()) play.ticks(1);
            assertTrue(t < 600 && dog.m_20270_(play.game.player()) < 2.5, "he did not bring it back");
        }
    }

    @Test
    void sitAndComeInChat(@TempDir Path dir) {
        try (Play p = start(dir)) {
            MimicDog dog = dog();
            play.lines("sit").ticks(25);
            assertTrue(dog.m_21827_(), "did not sit");
            // Walk off 7 blocks: he stays put ...
            play.lines(String.format(Locale.ROOT, "/tp %.1f %.1f %.1f", dog.m_20185_() + 7, dog.m_20186_(), dog.m_20189_()))
                    .ticks(40);
            assertTrue(dog.m_20270_(play.game.player()) > 6, "he followed while told to sit");
            // ... until "come to me": he gets up and comes right up to you.
            play.lines("ко мне");
            double closest = 99;
            for (int i = 0; i < 60; i++) {
                closest = Math.min(closest, play.ticks(1).game.player().m_20270_(dog));
            }
            assertFalse(dog.m_21827_(), "still sitting");
            assertTrue(closest < 2.5, "came no closer than " + closest);
        }
    }

    @Test
    void withNoDogDexterAnswers(@TempDir Path dir) {
        try (Play p = start(dir)) {
            play.lines("/dexter spawn", "good boy").ticks(3);
            assertTrue(play.saw("[chat]", "He is here."));
            // Praise gets a head tilt (and a whine, heard within 16 blocks), and a little trust.
            HorrorDirector d = HorrorDirector.getIfRunning();
            assertTrue(d.dexter().getDexterPose().name().startsWith("HEAD_TILT"), d.dexter().getDexterPose().name());
            assertEquals(2f, d.memory(play.game.player()).trust);
        }
    }

    @Test
    void jerryLaysOutACorpse(@TempDir Path dir) {
        try (Play p = start(dir)) {
            MimicDog dog = dog();
            play.lines("/dexter meme jerry").ticks(5);
            assertTrue(play.saw("[chat]", "Good boy."), String.join("\n", play.printed));
            assertEquals(1, dog.m_9236_().m_6443_(Animal.class, new AABB(-30, -70, -30, 30, -40, 30),
                    a -> a.m_8077_() && a.m_7770_().getString().equals(DogMemes.CORPSE_NAME)).size());
            assertTrue(dog.bloody());
            assertEquals(Items.f_42500_, dog.carried().m_41720_());
            // Not brought to Dev within the scene's 700 ticks, the bone is gone from his mouth.
            play.ticks(700);
            assertTrue(dog.carried().m_41619_(), "he still carries the bone");
        }
    }
}
