// Stand-in for Forge's NetworkDirection (Forge can't be had here): which way a channel message travels.
package net.minecraftforge.network;

public enum NetworkDirection {
    /** From the server to a player's client, while in game. */
    PLAY_TO_CLIENT
}
