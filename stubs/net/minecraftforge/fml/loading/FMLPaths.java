// Stand-in for Forge's FMLPaths (Forge can't be had here): the game directory.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    /** The game directory: the working directory unless the loader sets another. */
    GAMEDIR;

    private static volatile Path gameDir = Path.of("").toAbsolutePath();

    public Path get() {
        return gameDir;
    }

    /** Loader: sets the game directory that GAMEDIR.get() returns from then on. */
    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath().normalize();
    }
}
