package com.allanix.pet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.Play;
import com.allanix.entity.MimicDog;
import com.allanix.horror.HorrorDirector;
import com.allanix.horror.Prodigal;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J36: the story's "prodigal" beat brings Muffin back, sitting on the porch of the house he knows. */
class ProdigalTest {
    @Test
    void muffinComesBackToThePorch(@TempDir Path dir) throws IOException {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/dexter-common.toml"), "[dog]\npetIntro = false\n");
        try (Play play = Play.single(dir)) {
            // A cobblestone hut with an oak door on its north side; he knows it is home.
            play.lines("/fill 4 -60 4 8 -57 8 minecraft:cobblestone", "/fill 5 -60 5 7 -58 7 minecraft:air",
                    "/setblock 6 -60 4 minecraft:oak_door[facing=north,half=lower]",
                    "/setblock 6 -59 4 minecraft:oak_door[facing=north,half=upper]",
                    "/tp 6.5 -60 6.5", "/dexter home set");
            // A 10-minute story puts the beat (minute 49 of 90) at 5:27; at 6:00 it is due.
            play.lines("/dexter story length 10", "/dexter story time 6").ticks(120);

            HorrorDirector d = HorrorDirector.getIfRunning();
            List<MimicDog> dogs = d.level().m_6443_(MimicDog.class, new AABB(-20, -70, -20, 30, -40, 30),
                    x -> x.m_19880_().contains(Prodigal.TAG));
            assertEquals(1, dogs.size(), String.join("\n", play.printed));
            MimicDog dog = dogs.get(0);
            assertEquals("Muffin", dog.m_7770_().getString());
            assertEquals(play.game.player().m_20148_(), dog.m_21805_());
            assertTrue(dog.m_21827_(), "not sitting");
            // On the porch: just outside the door.
            assertTrue(dog.m_20182_().m_82554_(new Vec3(6.5, -60, 3.5)) < 1.5, "at " + dog.m_20182_());
        }
    }
}
