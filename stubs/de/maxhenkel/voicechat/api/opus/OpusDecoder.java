// Stand-in for the Simple Voice Chat API (it can't be had here): only what the mod calls.
package de.maxhenkel.voicechat.api.opus;

/** Turns voice packets back into 48 kHz mono PCM. */
public interface OpusDecoder {

    short[] decode(byte[] data);

    void close();
}
