// Stand-in for the Simple Voice Chat API (it can't be had here): only what the mod calls.
package de.maxhenkel.voicechat.api.events;

/** Posted when the voice chat server has stopped. */
public final class VoicechatServerStoppedEvent {
}
