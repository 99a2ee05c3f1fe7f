// Stand-in for Minecraft 1.20.1's ClientGamePacketListener (the real game can't be had here): the
// client's end of a player's connection. Every packet sent to a player (game packets and channel
// payloads) is handed to the listener attached to that player's connection
// (ServerGamePacketListenerImpl.attachClient); the client stand-in implements this and reads the
// packet's values on its own thread.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public interface ClientGamePacketListener {
    /** A packet sent to this client. Called on the sending (server) thread. */
    void receive(Packet<?> packet);

    /** The server ended the connection, with this reason. */
    void disconnected(Component reason);
}
