// Stand-in for the Simple Voice Chat API (it can't be had here): only what the mod calls.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;

/** What the voice chat offers every plugin: codecs and conversions from the game's own types. */
public interface VoicechatApi {

    /** A new decoder from voice packets to 48 kHz mono PCM; close it when done. */
    OpusDecoder createDecoder();

    /** A new encoder from 48 kHz mono PCM frames to voice packets; close it when done. */
    OpusEncoder createEncoder();

    ServerLevel fromServerLevel(net.minecraft.server.level.ServerLevel level);

    Position createPosition(double x, double y, double z);
}
