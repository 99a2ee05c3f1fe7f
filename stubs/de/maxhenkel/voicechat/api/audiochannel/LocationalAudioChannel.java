// Stand-in for the Simple Voice Chat API (it can't be had here): only what the mod calls.
package de.maxhenkel.voicechat.api.audiochannel;

/** An audio channel heard around a fixed position. */
public interface LocationalAudioChannel {

    /** How far, in blocks, the channel's sound carries. */
    void setDistance(float distance);
}
