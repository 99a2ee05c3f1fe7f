// Stand-in for Minecraft 1.20.1's GameTestAssertException (the real game can't be had here): what a
// failing game test throws.
package net.minecraft.gametest.framework;

public class GameTestAssertException extends RuntimeException {
    public GameTestAssertException(String message) {
        super(message);
    }
}
