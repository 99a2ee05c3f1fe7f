// Stand-in for Minecraft 1.20.1's ClientboundSetTitleTextPacket (the real game can't be had here): shows
// a big title on the client's screen.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public class ClientboundSetTitleTextPacket implements Packet<ClientGamePacketListener> {
    private final Component text;

    public ClientboundSetTitleTextPacket(Component text) {
        this.text = text;
    }

    public Component text() {
        return text;
    }

    @Override
    public String toString() {
        return "title " + text;
    }
}
