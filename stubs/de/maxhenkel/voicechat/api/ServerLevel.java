// Stand-in for the Simple Voice Chat API (it can't be had here): only what the mod calls.
package de.maxhenkel.voicechat.api;

/** The voice chat's view of a level: the game's level that an audio channel plays in. */
public final class ServerLevel {
    private final net.minecraft.server.level.ServerLevel level;

    public ServerLevel(net.minecraft.server.level.ServerLevel level) {
        this.level = level;
    }
}
