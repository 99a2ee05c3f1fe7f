// Stand-in for Minecraft 1.20.1's ClientboundSetTitlesAnimationPacket (the real game can't be had here):
// how long the title fades in, stays and fades out, in ticks.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundSetTitlesAnimationPacket implements Packet<ClientGamePacketListener> {
    private final int fadeIn;
    private final int stay;
    private final int fadeOut;

    public ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) {
        this.fadeIn = fadeIn;
        this.stay = stay;
        this.fadeOut = fadeOut;
    }

    @Override
    public String toString() {
        return "title times " + fadeIn + "/" + stay + "/" + fadeOut;
    }
}
