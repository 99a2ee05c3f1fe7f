// Stand-in for the Simple Voice Chat mod's server side (it can't be had here): the host that runs voice chat plugins.
package de.maxhenkel.voicechat.host;

import de.maxhenkel.voicechat.api.Position;
import de.maxhenkel.voicechat.api.audiochannel.AudioPlayer;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plays PCM through a locational channel: one 960-sample frame (20 ms at 48 kHz) is encoded and
 * sent every 20 ms on the voice chat's thread. Prints a line when it starts and when it stops,
 * then runs the on-stopped hook once.
 */
final class HostPlayer implements AudioPlayer {
    private static final Logger LOGGER = LoggerFactory.getLogger("voicechat");

    private final HostChannel channel;
    private final OpusEncoder encoder;
    private final short[] pcm;
    private final int frames;
    private volatile Runnable onStopped;
    private boolean started;
    private boolean stopped;
    private int sent;
    private ScheduledFuture<?> task;

    HostPlayer(HostChannel channel, OpusEncoder encoder, short[] pcm) {
        this.channel = channel;
        this.encoder = encoder;
        this.pcm = pcm;
        this.frames = (pcm.length + VoiceChatHost.FRAME - 1) / VoiceChatHost.FRAME;
    }

    @Override
    public void setOnStopped(Runnable onStopped) {
        this.onStopped = onStopped;
    }

    @Override
    public synchronized void startPlaying() {
        if (started) {
            return;
        }
        started = true;
        VoiceChatHost.PLAYING.add(this);
        VoiceChatHost.print("[voice] playing " + frames * 20 + " ms at " + where()
                + " (carries " + number(channel.distance) + " blocks)");
        task = VoiceChatHost.ticker().scheduleAtFixedRate(this::tick, 0, 20, TimeUnit.MILLISECONDS);
    }

    /** Sends the next frame, or stops after the last one. */
    private synchronized void tick() {
        if (stopped) {
            return;
        }
        if (sent >= frames) {
            stop();
            return;
        }
        int from = sent * VoiceChatHost.FRAME;
        // The last frame is padded with silence to a whole 20 ms.
        short[] frame = Arrays.copyOfRange(pcm, from, from + VoiceChatHost.FRAME);
        try {
            encoder.encode(frame);
        } catch (RuntimeException ex) {
            LOGGER.warn("[voice] could not encode a frame; playback stops", ex);
            stop();
            return;
        }
        sent++;
    }

    /** Stops playing (at the end, or early when the server stops) and runs the on-stopped hook. */
    synchronized void stop() {
        if (!started || stopped) {
            return;
        }
        stopped = true;
        if (task != null) {
            task.cancel(false);
        }
        VoiceChatHost.PLAYING.remove(this);
        if (sent >= frames) {
            VoiceChatHost.print("[voice] done playing at " + where() + " (" + frames * 20 + " ms)");
        } else {
            VoiceChatHost.print("[voice] stopped playing at " + where() + " after " + sent * 20
                    + " of " + frames * 20 + " ms");
        }
        Runnable hook = onStopped;
        if (hook != null) {
            try {
                hook.run();
            } catch (RuntimeException ex) {
                LOGGER.error("[voice] the on-stopped hook failed", ex);
            }
        }
    }

    private String where() {
        Position p = channel.position;
        return number(p.getX()) + "," + number(p.getY()) + "," + number(p.getZ());
    }

    /** Whole numbers without decimals, others with one. */
    private static String number(double v) {
        return v == Math.rint(v) ? Long.toString((long) v) : String.format(Locale.ROOT, "%.1f", v);
    }
}
