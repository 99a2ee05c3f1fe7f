// Stand-in for the Simple Voice Chat API (it can't be had here): only what the mod calls.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatServerApi;

/** Posted when the voice chat server has started. */
public final class VoicechatServerStartedEvent {
    private final VoicechatServerApi voicechat;

    public VoicechatServerStartedEvent(VoicechatServerApi voicechat) {
        this.voicechat = voicechat;
    }

    public VoicechatServerApi getVoicechat() {
        return voicechat;
    }
}
