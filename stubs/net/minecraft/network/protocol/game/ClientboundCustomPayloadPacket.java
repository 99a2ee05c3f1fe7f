// Stand-in for Minecraft 1.20.1's ClientboundCustomPayloadPacket (the real game can't be had here): the
// bytes of one mod-channel message (a Forge SimpleChannel send) on its way to a client. The client hands
// it to NetworkRegistry.findChannel(channel()).receive(...) to decode it and run its handler.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

public class ClientboundCustomPayloadPacket implements Packet<ClientGamePacketListener> {
    private final ResourceLocation channel;
    private final byte[] payload;

    public ClientboundCustomPayloadPacket(ResourceLocation channel, FriendlyByteBuf payload) {
        this.channel = channel;
        this.payload = payload.array();
    }

    public ResourceLocation channel() {
        return channel;
    }

    /** A fresh buffer over the payload, ready to read. */
    public FriendlyByteBuf payload() {
        return new FriendlyByteBuf(payload);
    }

    @Override
    public String toString() {
        return "payload " + channel + " (" + payload.length + " bytes)";
    }
}
