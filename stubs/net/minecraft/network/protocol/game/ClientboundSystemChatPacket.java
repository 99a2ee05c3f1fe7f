// Stand-in for Minecraft 1.20.1's ClientboundSystemChatPacket (the real game can't be had here): a
// system message for one client, in chat or (overlay) above the hotbar. Added by W1 for ServerPlayer.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public class ClientboundSystemChatPacket implements Packet<ClientGamePacketListener> {
    private final Component content;
    private final boolean overlay;

    public ClientboundSystemChatPacket(Component content, boolean overlay) {
        this.content = content;
        this.overlay = overlay;
    }

    public Component content() {
        return content;
    }

    /** Whether it goes above the hotbar (the action bar) rather than into chat. */
    public boolean overlay() {
        return overlay;
    }

    @Override
    public String toString() {
        return (overlay ? "actionbar " : "system ") + content;
    }
}
