// Stand-in for Minecraft 1.20.1's ClientboundSetSubtitleTextPacket (the real game can't be had here):
// the line shown under the title.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public class ClientboundSetSubtitleTextPacket implements Packet<ClientGamePacketListener> {
    private final Component text;

    public ClientboundSetSubtitleTextPacket(Component text) {
        this.text = text;
    }

    public Component text() {
        return text;
    }

    @Override
    public String toString() {
        return "subtitle " + text;
    }
}
