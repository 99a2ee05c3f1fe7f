// Stand-in for Minecraft 1.20.1's ConnectScreen (the real game can't be had here): "Connecting to the
// server..."; the stand-in has no network of its own, so the connection is made by the start's
// Minecraft.Host, and a failure lands on a DisconnectedScreen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Shown while the client connects to a server. */
public class ConnectScreen extends Screen {
    private static final Logger LOGGER = LoggerFactory.getLogger("Client");
    private static final Component FAILED = Component.m_237113_("Failed to connect to the server");

    private final Screen parent;

    private ConnectScreen(Screen parent) {
        super(Component.m_237113_("Connecting to the server..."));
        this.parent = parent;
    }

    /**
     * startConnecting: shows this screen and connects to the server at address through the client's
     * host; on failure (no host, or the host throws) shows a DisconnectedScreen over parent.
     */
    public static void m_278792_(Screen parent, Minecraft minecraft, ServerAddress address, ServerData server,
                                 boolean quickPlay) {
        minecraft.setScreen(new ConnectScreen(parent));
        LOGGER.info("[client] connect {}:{}", address.host(), address.port());
        Minecraft.Host host = minecraft.host();
        if (host == null) {
            fail(minecraft, parent, "no connection to servers in this client");
            return;
        }
        try {
            host.connect(address, server);
        } catch (RuntimeException e) {
            fail(minecraft, parent, String.valueOf(e.getMessage()));
        }
    }

    private static void fail(Minecraft minecraft, Screen parent, String why) {
        LOGGER.info("[client] connect failed: {}", why);
        minecraft.setScreen(new DisconnectedScreen(parent, FAILED, Component.m_237113_(why)));
    }

}
