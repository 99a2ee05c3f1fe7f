// Stand-in for the Simple Voice Chat API (it can't be had here): only what the mod calls.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;

import javax.annotation.Nullable;

/** Posted for each microphone frame a player sends. */
public final class MicrophonePacketEvent {
    private final VoicechatServerApi voicechat;
    @Nullable
    private final VoicechatConnection senderConnection;
    private final MicrophonePacket packet;

    public MicrophonePacketEvent(VoicechatServerApi voicechat, @Nullable VoicechatConnection senderConnection,
                                 MicrophonePacket packet) {
        this.voicechat = voicechat;
        this.senderConnection = senderConnection;
        this.packet = packet;
    }

    public VoicechatServerApi getVoicechat() {
        return voicechat;
    }

    /** The speaking player's connection; null when the packet has no sender. */
    @Nullable
    public VoicechatConnection getSenderConnection() {
        return senderConnection;
    }

    public MicrophonePacket getPacket() {
        return packet;
    }
}
