// Stand-in for the Simple Voice Chat API (it can't be had here): only what the mod calls.
package de.maxhenkel.voicechat.api;

import java.util.UUID;

/** The voice chat's view of a player on the server. */
public final class ServerPlayer {
    private final UUID uuid;

    public ServerPlayer(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }
}
