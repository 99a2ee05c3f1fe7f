// Stand-in for Minecraft 1.20.1's LocalPlayer (the real game can't be had here): the client's own
// player; only what the mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

/** The player the client is. */
public class LocalPlayer extends AbstractClientPlayer {
    /** connection: the client's end of its connection to the server */
    public final ClientPacketListener f_108617_ = new ClientPacketListener();

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }
}
