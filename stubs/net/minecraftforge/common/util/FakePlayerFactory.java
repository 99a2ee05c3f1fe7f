// Stand-in for Forge's FakePlayerFactory (Forge can't be had here): only what the mod calls.
package net.minecraftforge.common.util;

import java.util.HashMap;
import java.util.Map;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Players that no client plays, for code that needs a player (game tests). One per profile; they are
 * never added to a level's player list and what is sent to them goes nowhere.
 */
public final class FakePlayerFactory {
    private static final Map<GameProfile, ServerPlayer> PLAYERS = new HashMap<>();

    private FakePlayerFactory() {}

    /** get(level, profile): the fake player of the profile, made in that level the first time. */
    public static synchronized ServerPlayer get(ServerLevel level, GameProfile profile) {
        return PLAYERS.computeIfAbsent(profile, p -> new FakePlayer(level, p));
    }

    /** A player nobody plays: it does not tick on its own. */
    private static final class FakePlayer extends ServerPlayer {
        FakePlayer(ServerLevel level, GameProfile profile) {
            super(level.m_7654_(), level, profile);
        }

        @Override
        public void m_8119_() {
        }
    }
}
