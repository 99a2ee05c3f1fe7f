// Stand-in for the game's launcher (Minecraft and Forge can't be had here). By default single player:
// the client and its integrated server with the player Dev, in the folder run/. `--server` runs a
// dedicated server whose console is the operator's; -Dforge.gameTestServer=true runs the game tests
// and exits with the number of failures; -Ddexter.selftest=true opens the client at its title screen,
// where the mod's SelfTest makes its own world. Lines on standard input are what the player does (Game).
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.gametest.framework.GameTestRunner;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        File runDir = new File(System.getProperty("game.dir", "run"));
        boolean dedicated = Arrays.asList(args).contains("--server");
        if (Boolean.getBoolean("forge.gameTestServer")) {
            // The game-test server prints the tests' results, not what happens in their worlds.
            Game game = Game.dedicated(runDir, line -> { });
            int failures = GameTestRunner.runAll(game.server(), System.out::println);
            game.stop();
            System.exit(failures);
        }
        int name = Arrays.asList(args).indexOf("--username");
        if (name >= 0) {
            Game.user(args[name + 1]);
        }
        boolean selfTest = !dedicated && Boolean.getBoolean("dexter.selftest");
        Game game = dedicated ? Game.dedicated(runDir, System.out::println)
                : selfTest ? Game.titleScreen(runDir, System.out::println)
                : Game.singlePlayer(runDir, System.out::println);
        if (dedicated) {
            game.listen(Integer.getInteger("server.port", 25565));
        }
        ConcurrentLinkedQueue<String> lines = new ConcurrentLinkedQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    lines.add(line);
                }
            } catch (java.io.IOException ignored) {
                // the console closed
            }
            if (!selfTest) {
                // The end of the input stops the game, except under SelfTest, which stops it itself.
                lines.add("stop");
            }
        }, "Console");
        console.setDaemon(true);
        console.start();
        long next = System.nanoTime();
        while (!game.stopped()) {
            String line;
            while (!game.speaking() && !game.stopped() && (line = lines.poll()) != null) {
                game.line(line);
            }
            if (game.stopped()) break;
            game.tick();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            } else {
                next = System.nanoTime();
            }
        }
        game.stop();
        System.exit(0);
    }
}
