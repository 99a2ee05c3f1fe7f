// Stand-in for Minecraft 1.20.1's AbstractClientPlayer (the real game can't be had here): a player as
// the client knows it; only what the mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/** A player in a client level, with the skin the client shows for them. */
public abstract class AbstractClientPlayer extends Player {
    @Nullable
    private ResourceLocation skin;
    private boolean creative;
    private boolean spectator;

    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, new BlockPos(0, 0, 0), 0.0F, profile);
    }

    /** getSkinTextureLocation: the custom skin if one is known, else the UUID's default skin */
    public ResourceLocation m_108560_() {
        return skin != null ? skin : DefaultPlayerSkin.m_118627_(m_20148_());
    }

    /** isSpectator, as the server last said */
    @Override
    public boolean m_5833_() {
        return spectator;
    }

    public void setGameMode(boolean creative, boolean spectator) {
        this.creative = creative;
        this.spectator = spectator;
    }

}
