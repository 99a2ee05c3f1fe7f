// Stand-in for Minecraft 1.20.1's LocalPlayer (the real game can't be had here): the client's own
// player; only what the mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;

/** The player the client is. */
public class LocalPlayer extends AbstractClientPlayer {

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }
}
