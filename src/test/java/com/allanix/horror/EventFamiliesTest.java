/*
 * Forces one horror event of each kind with /dexter event near a small house that commands build
 * around Dev. Each test then ticks and looks for the mark the event leaves in the printed output:
 * a sound, a changed block, an entity added or removed, or a chat or client line. atHome opens a
 * fresh single-player game, builds the house, sets night, home and phase 5, and hands the Play to
 * the test body. Two fixed teleports move Dev outdoors for events that need it. The last test
 * instead reopens a saved world to check the once-a-second counts.
 */
package com.allanix.horror;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.Play;
import java.nio.file.Path;
import java.util.function.Consumer;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J20-J30: one forced event of each family, at night by Dev's small two-room house (his home, phase 5). */
class EventFamiliesTest {
    /**
     * Puts Dev outside, north of the door wall at z -4, at yaw 180, facing away from the house.
     */
    private static final String OUTSIDE = "/tp Dev -2.5 -60 -9.5 180 0";
    /**
     * Further north at z -30.5, the spot the hedge in predatorTakesTheZombie is built round.
     */
    private static final String AWAY = "/tp Dev -2.5 -60 -30.5 180 0";

    @TempDir
    Path dir;

    /** Builds the house round Dev (door north at x -2, torch inside and one outside), then runs the rest. */
    private void atHome(Consumer<Play> rest) {
        try (Play play = Play.single(dir)) {
            // The shell is oak planks over x -6..6, y -60..-57, z -4..4, hollowed inside, with a
            // roof at y -56. A plank wall at x 1 splits a lit west room from a dark east room,
            // joined by a two-high gap at z 2. There is glass in both side walls and the south
            // wall, a bed and chest in the west room, and Dev stands in it.
            play.lines("/fill -6 -60 -4 6 -57 4 minecraft:oak_planks", "/fill -5 -60 -3 5 -57 3 minecraft:air",
                    "/fill -6 -56 -4 6 -56 4 minecraft:oak_planks", "/fill 1 -60 -3 1 -57 3 minecraft:oak_planks",
                    "/fill 1 -60 2 1 -59 2 minecraft:air", "/setblock -6 -59 0 minecraft:glass",
                    "/setblock 6 -59 0 minecraft:glass", "/setblock -2 -59 4 minecraft:glass",
                    "/setblock -2 -60 -4 minecraft:oak_door[half=lower,facing=north]",
                    "/setblock -2 -59 -4 minecraft:oak_door[half=upper,facing=north]",
                    "/setblock -4 -60 2 minecraft:red_bed[part=foot,facing=south]",
                    "/setblock -4 -60 3 minecraft:red_bed[part=head,facing=south]", "/setblock -5 -60 -3 minecraft:torch",
                    "/setblock -4 -60 -6 minecraft:torch", "/setblock 0 -60 -3 minecraft:chest",
                    "/tp Dev -2.5 -60 0.5", "/time set 14000", "/dexter home set", "/dexter phase 5");
            // The test body runs inside the try, so the game closes after it whether it passes or
            // fails.
            rest.accept(play);
        }
    }

    private static void sees(Play play, String prefix, String text) {
        // On failure the message includes every printed line.
        assertTrue(play.saw(prefix, text), prefix + " " + text + " not seen:\n" + String.join("\n", play.printed));
    }

    @Test
    void ambientKnocksAtTheDoor() {
        atHome(play -> sees(play.lines("/dexter event knock").ticks(200), "[sound]", "dexter:knock"));
    }

    @Test
    void traceSnuffsTheTorchOutside() {
        // Only the outside torch at -4, -60, -6, north of the door, is checked for turning to air
        // within 5 ticks.
        atHome(play -> sees(play.lines("/dexter event torch_snuff").ticks(5), "[block]", "-4, -60, -6 minecraft:air"));
    }

    @Test
    void sightingAtTheTreeline() {
        // Dev is moved outside first; the sighting shows as Dexter being added.
        atHome(play -> sees(play.lines(OUTSIDE, "/dexter event treeline").ticks(20), "[entity+]", "dexter:dexter"));
    }

    @Test
    void heComesRoundTheHouseThroughTheDoorIntoTheDarkRoom() {
        atHome(play -> {
            // Facing the west wall, Dev sees neither the door nor the east room. A body that the
            // event puts on the roof or indoors is sent away until one stands outside on the ground.
            play.lines("/tp Dev -2.5 -60 0.5 90 0");
            HorrorDirector director = HorrorDirector.getIfRunning();
            Vec3 at = Vec3.f_82478_;
            // Retries up to 20 times while the body is above y -60 or inside the house footprint
            // (|x| < 7 and |z| < 5). Vec3 zero has y 0 > -60, so no body at all also counts as a
            // retry.
            for (int i = 0; i < 20 && (at.f_82480_ > -60 || Math.abs(at.f_82479_) < 7 && Math.abs(at.f_82481_) < 5); i++) {
                play.lines("/dexter despawn", "/dexter event house_entry");
                at = director.dexter() == null ? Vec3.f_82478_ : director.dexter().m_20182_();
            }
            boolean inDarkRoom = false;
            // Samples his position every 10 ticks, up to 60 times, and stops once he is in the
            // east room (x 1.5 to 6, |z| < 4) or gone.
            for (int i = 0; i < 60 && !inDarkRoom && director.dexter() != null; i++) {
                at = director.dexter().m_20182_();
                inDarkRoom = at.f_82479_ > 1.5 && at.f_82479_ < 6 && Math.abs(at.f_82481_) < 4;
                play.ticks(10);
            }
            // The north door's lower half must show open=true, and the wooden door sound must have
            // played.
            sees(play, "[block]", "-2, -60, -4 minecraft:oak_door[half=lower,facing=north,open=true]");
            sees(play, "[sound]", "minecraft:block.wooden_door.open");
            assertTrue(inDarkRoom, String.join("\n", play.printed));
        });
    }

    @Test
    void stalkerPlaysAHurtDog() {
        atHome(play -> {
            play.lines(OUTSIDE, "/dexter event empathy").ticks(300);
            sees(play, "[entity+]", "dexter:dexter");
            sees(play, "[sound]", "dexter:whine");
        });
    }

    @Test
    void predatorTakesTheZombie() {
        atHome(play -> {
            // A leaf hedge round him gives cover to come from unseen.
            play.lines(AWAY, "/fill -12 -60 -40 7 -58 -21 minecraft:oak_leaves", "/fill -9 -60 -37 4 -58 -24 minecraft:air",
                    "/summon minecraft:zombie -2.5 -60 -40.5", "/dexter event protector").ticks(400);
            // The hedge is a leaf ring three blocks thick, x -12..7 and z -40..-21, hollowed to x
            // -9..4 and z -37..-24, around Dev. The zombie stands just past its north edge.
            // Success means the bite sound and the zombie's removal.
            sees(play, "[sound]", "dexter:bite");
            sees(play, "[entity-]", "minecraft:zombie");
        });
    }

    @Test
    void wakingToPrintsAndAFaceAtTheWindow() {
        atHome(play -> {
            // Both wake events are forced in turn in the same session, each with its own tick
            // budget.
            sees(play.lines("/dexter event wake_prints").ticks(100), "[block]", "dexter:paw_prints");
            sees(play.lines("/dexter event wake_window").ticks(5), "[entity+]", "dexter:dexter");
        });
    }

    @Test
    void finaleBeginsWithSilenceAndFog() {
        atHome(play -> {
            // Only the start of the finale is checked: the ring sound and a client fog line within
            // 120 ticks.
            play.lines("/dexter event finale").ticks(120);
            sees(play, "[sound]", "dexter:silence_ring");
            sees(play, "[client]", "fog reaches");
        });
    }

    @Test
    void twistVoiceAtTheDoor() {
        atHome(play -> {
            play.lines("/dexter event voice_door").ticks(260);
            sees(play, "[sound]", "dexter:mimic_help");
            sees(play, "[sound]", "dexter:door_rattle");
        });
    }

    @Test
    void shortFakeJoin() {
        // The fake join shows as a chat join line for Muffin within 40 ticks.
        atHome(play -> sees(play.lines("/dexter event fake_join").ticks(40), "[chat]", "Muffin joined the game"));
    }

    @Test
    void paranoidAnimalsStareAtHim() {
        atHome(play -> {
            // Away from the house with no Dexter, 130 ticks with the dog must pass without a
            // growl; after /dexter spawn, the same span must bring one.
            play.lines(AWAY, "/dexter dog").ticks(130);
            assertFalse(play.saw("[sound]", "entity.wolf.growl"), "growled with no Dexter about");
            sees(play.lines("/dexter spawn").ticks(130), "[sound]", "entity.wolf.growl");
        });
    }

    /** The once-a-second cadences follow the director's ticks, also in a saved world at an odd game time. */
    @Test
    void villagersCountedInASavedWorld() {
        try (Play play = Play.single(dir)) {
            // 1234 is not a multiple of 20, so the reopened world starts part-way through a second
            // of game time.
            play.ticks(1234);
        }
        try (Play play = Play.single(dir)) {
            // The game time was saved and read back unchanged.
            assertEquals(1234, play.game.server().m_129783_().m_46467_());
            play.lines("/summon minecraft:villager 3 -60 3").ticks(200);
            PlayerContext pc = HorrorDirector.getIfRunning().context(play.game.player());
            // One villager summoned near Dev is counted within 200 ticks, and Dev is no longer
            // marked isolated.
            assertEquals(1, pc.villagers);
            assertFalse(pc.isolated);
        }
    }
}
