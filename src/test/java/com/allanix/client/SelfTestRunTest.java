package com.allanix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.server.Game;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J47: the client's self-test, from its title screen, makes its world, runs its script, takes its shots and stops. */
class SelfTestRunTest {
    private static final Path LOG;

    static {
        // Before any logger exists and before SelfTest reads its switch: the mod's log goes to a file.
        try {
            LOG = Files.createTempFile("selftest", ".log");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("org.slf4j.simpleLogger.logFile", LOG.toString());
        System.setProperty("dexter.selftest", "true");
    }

    @Test
    void defaultScriptRunsToDone(@TempDir Path dir) throws IOException {
        List<String> printed = new CopyOnWriteArrayList<>();
        Game game = Game.titleScreen(dir.toFile(), printed::add);
        for (int t = 0; t < 3000 && !game.stopped(); t++) {
            game.tick();
        }
        List<String> log = Files.readAllLines(LOG);
        assertTrue(game.stopped(), "the self-test stops the client");
        assertTrue(log.stream().anyMatch(l -> l.endsWith("[selftest] done")), "the script reached done");
        // Its own world, made through the title screen.
        File[] saves = dir.resolve("saves").toFile().listFiles();
        assertTrue(saves != null && saves.length == 1 && saves[0].getName().startsWith("dexter-selftest-"));
        // The script's commands ran on its integrated server, as its player.
        assertTrue(printed.contains("[chat] Dexter forgot everyone."), "dexter reset ran");
        assertTrue(printed.contains("[title] Good Boy"), "the finale played to its title");
        // Shots 01..14 plus 04b.
        try (var shots = Files.list(dir.resolve("screenshots"))) {
            assertEquals(15, shots.filter(p -> p.getFileName().toString().matches("selftest_.*\\.png")).count());
        }
        assertEquals(15, log.stream().filter(l -> l.contains("[selftest] Saved screenshot as selftest_")).count());
    }
}
