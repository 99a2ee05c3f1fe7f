package com.allanix.gametest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.allanix.Play;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.gametest.framework.GameTestRunner;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J45: on a game-test server the 12 tests of DexterGameTests run and pass (speech skips without data). */
class DexterGameTestsTest {
    @Test
    void everyGameTestPasses(@TempDir Path runDir) {
        // The server the start makes for -Dforge.gameTestServer=true, handed to the runner.
        try (Play play = Play.dedicated(runDir)) {
            GameTestRunner.Summary summary = GameTestRunner.run(play.game.server(), line -> { });
            assertEquals(List.of(), summary.failed());
            assertEquals(12, summary.run());
        }
    }
}
