// Stand-in for Minecraft 1.20.1's ServerGamePacketListenerImpl (the real game can't be had here): the
// server's end of one player's connection. This is the hook for client delivery: whatever is sent to
// the player (game packets, and mod-channel messages as ClientboundCustomPayloadPacket) goes to the
// client attached with attachClient; with none attached (a dedicated server's remote player, or before
// the client stand-in joins) the packet is dropped, as if sent over a wire nobody reads.
package net.minecraft.server.network;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerGamePacketListenerImpl {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerGamePacketListenerImpl.class);

    private final ServerPlayer player;
    @Nullable private volatile ClientGamePacketListener client;
    @Nullable private volatile Consumer<Component> logout;
    private volatile boolean disconnected;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** The client that receives what is sent to this player (null detaches it). */
    public void attachClient(@Nullable ClientGamePacketListener client) {
        this.client = client;
    }

    /** What the server does when this connection ends (its logout of the player), given the reason. */
    public void onDisconnect(@Nullable Consumer<Component> logout) {
        this.logout = logout;
    }

    /** send: hands the packet to the player's client (nothing once disconnected). */
    public void m_9829_(Packet<?> packet) {
        ClientGamePacketListener c = client;
        if (disconnected) {
            LOGGER.debug("{} is disconnected: dropped {}", player, packet);
        } else if (c != null) {
            c.receive(packet);
        } else {
            LOGGER.debug("No client for {}: dropped {}", player, packet);
        }
    }

    /** disconnect: kicks the player with the reason; the client is told, then the server logs them out. */
    public void m_9942_(Component reason) {
        if (disconnected) return;
        disconnected = true;
        ClientGamePacketListener c = client;
        if (c != null) c.disconnected(reason);
        Consumer<Component> l = logout;
        if (l != null) {
            l.accept(reason);
        } else {
            LOGGER.warn("{} was disconnected ({}) but the server set no logout for the connection", player, reason);
        }
    }
}
