// Stand-in for Minecraft 1.20.1's ClientPacketListener (the real game can't be had here): the client's
// end of its connection, as far as the mod and the start use it. The stand-in has no network: what the
// client sends goes through the start's Minecraft.Host, and the start hands it what the server sends.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.common.MinecraftForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The connection of the client's player. Its handle methods run on the client thread. */
public class ClientPacketListener {
    private static final Logger LOGGER = LoggerFactory.getLogger("Client");

    /** sendChat: the player says message (the server posts ServerChatEvent and passes it on) */
    public void m_246175_(String message) {
        Minecraft mc = Minecraft.m_91087_();
        Minecraft.Host host = mc != null ? mc.host() : null;
        if (host == null) {
            LOGGER.warn("[client] not connected: chat \"{}\" not sent", message);
            return;
        }
        mc.f_91065_.m_93076_().addSent(message);
        host.chat(message);
    }

    /**
     * A system message from the server: posts ClientChatReceivedEvent, then, unless a listener
     * cancelled it, shows it in chat or (overlay) above the hotbar. Returns whether it was shown.
     */
    public boolean handleSystemChat(ClientboundSystemChatPacket packet) {
        Minecraft mc = Minecraft.m_91087_();
        if (MinecraftForge.EVENT_BUS.post(new ClientChatReceivedEvent(packet.content(), packet.overlay()))) {
            return false;
        }
        if (packet.overlay()) {
            mc.f_91065_.setOverlayMessage(packet.content());
        } else {
            mc.f_91065_.m_93076_().addMessage(packet.content());
        }
        return true;
    }

    /** The server ended the connection: the client leaves the world and shows why. */
    public void handleDisconnect(Component reason) {
        Minecraft mc = Minecraft.m_91087_();
        mc.clearLevel();
        mc.setScreen(new DisconnectedScreen(new TitleScreen(), Component.m_237113_("Disconnected"), reason));
    }
}
