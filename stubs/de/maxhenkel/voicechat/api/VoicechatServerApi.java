// Stand-in for the Simple Voice Chat API (it can't be had here): only what the mod calls.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.audiochannel.AudioPlayer;
import de.maxhenkel.voicechat.api.audiochannel.LocationalAudioChannel;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;

import java.util.UUID;

/** The running voice chat server: audio channels that plugins can play sound through. */
public interface VoicechatServerApi extends VoicechatApi {

    /** A channel heard around a fixed position in a level; null if none can be made. */
    LocationalAudioChannel createLocationalAudioChannel(UUID channelId, ServerLevel level, Position position);

    /** A player that sends {@code pcm} (48 kHz mono) through {@code channel}, 20 ms a frame. */
    AudioPlayer createAudioPlayer(LocationalAudioChannel channel, OpusEncoder encoder, short[] pcm);
}
