package com.allanix;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.server.Game;

/** The game as the start runs it, driven by console lines, with what it printed kept for the test. */
public final class Play implements AutoCloseable {
    public final Game game;
    public final List<String> printed = new CopyOnWriteArrayList<>();

    private Play(Path dir, boolean client) {
        game = client ? Game.singlePlayer(dir.toFile(), printed::add) : Game.dedicated(dir.toFile(), printed::add);
    }

    /** Single player: the client, its integrated server and Dev. */
    public static Play single(Path dir) {
        return new Play(dir, true);
    }

    /** A dedicated server whose console is the operator's. */
    public static Play dedicated(Path dir) {
        return new Play(dir, false);
    }

    /** Console lines, in order, each at the tick it comes to. */
    public Play lines(String... lines) {
        for (String line : lines) {
            game.line(line);
        }
        return this;
    }

    public Play ticks(int ticks) {
        game.tick(ticks);
        return this;
    }

    /** Whether a printed line so far starts with the prefix and contains the text. */
    public boolean saw(String prefix, String text) {
        return printed.stream().anyMatch(l -> l.startsWith(prefix) && l.contains(text));
    }

    @Override
    public void close() {
        game.stop();
    }
}
