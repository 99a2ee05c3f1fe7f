// Stand-in for the Simple Voice Chat API (it can't be had here): only what the mod calls.
package de.maxhenkel.voicechat.api.audiochannel;

/** Plays a stretch of PCM through a channel over time. */
public interface AudioPlayer {

    /** Starts playing; returns at once, the frames go out over time. */
    void startPlaying();

    /** Run once, when playback has stopped. */
    void setOnStopped(Runnable onStopped);
}
