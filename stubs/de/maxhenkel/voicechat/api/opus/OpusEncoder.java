// Stand-in for the Simple Voice Chat API (it can't be had here): only what the mod calls.
package de.maxhenkel.voicechat.api.opus;

/** Turns 48 kHz mono PCM frames into voice packets. */
public interface OpusEncoder {

    byte[] encode(short[] rawAudio);

    void close();
}
