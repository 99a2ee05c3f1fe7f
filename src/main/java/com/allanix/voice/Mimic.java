package com.allanix.voice;

import com.allanix.config.DexterConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps each player's most recent voice clips and replays one of them, re-pitched,
 * through the {@link VoiceBridge}.
 */
public final class Mimic {
    /**
     * Only the newest 8 clips per player are kept, and older ones are dropped first.
     */
    private static final int MAX_CLIPS = 8;
    private static final Map<UUID, Deque<Clip>> CLIPS = new ConcurrentHashMap<>();

    /** A captured utterance; {@code command} marks a recognised command, {@code text} is what was said, if known. */
    public record Clip(short[] pcm, boolean command, String text) {}

    private Mimic() {}

    public static void store(UUID player, short[] pcm48, boolean command, String text) {
        // computeIfAbsent is atomic on ConcurrentHashMap, so concurrent first stores share one
        // deque. Every read or write of a deque's contents locks on that deque.
        Deque<Clip> q = CLIPS.computeIfAbsent(player, k -> new ArrayDeque<>());
        synchronized (q) {
            q.addLast(new Clip(pcm48, command, text));
            while (q.size() > MAX_CLIPS) q.removeFirst();
        }
    }

    public static boolean canPlay(UUID player) {
        Deque<Clip> q = CLIPS.get(player);
        if (VoiceBridge.get() == null || !DexterConfig.VOICE_MIMICRY.get() || q == null) return false;
        synchronized (q) { return !q.isEmpty(); }
    }

    /** A random non-blank text among the player's stored clips, or {@code null} if there is none. */
    public static @Nullable String randomText(UUID player) {
        Deque<Clip> q = CLIPS.get(player);
        if (q == null) return null;
        List<String> said = new ArrayList<>();
        synchronized (q) {
            for (Clip c : q) if (c.text() != null && !c.text().isBlank()) said.add(c.text());
        }
        return said.isEmpty() ? null : said.get(ThreadLocalRandom.current().nextInt(said.size()));
    }

    public static int count(UUID player) {
        Deque<Clip> q = CLIPS.get(player);
        if (q == null) return 0;
        synchronized (q) { return q.size(); }
    }

    /**
     * Plays one of the player's real clips (command clips favoured) re-pitched.
     * Returns whether the bridge played it.
     */
    public static boolean play(ServerLevel level, Vec3 at, UUID player, float pitch, float distance, boolean quiet) {
        VoiceBridge.Output out = VoiceBridge.get();
        if (out == null || !DexterConfig.VOICE_MIMICRY.get()) return false;
        Clip clip = pick(player);
        if (clip == null) return false;
        return out.play(level, at, process(clip.pcm(), pitch, quiet ? 0.35f : 0.85f), distance);
    }

    private static @Nullable Clip pick(UUID player) {
        Deque<Clip> q = CLIPS.get(player);
        if (q == null) return null;
        List<Clip> all;
        // The clips are copied under the lock so the random choice runs without holding it.
        synchronized (q) { all = new ArrayList<>(q); }
        if (all.isEmpty()) return null;
        // When command clips exist, they are chosen 70% of the time.
        List<Clip> calls = all.stream().filter(Clip::command).toList();
        List<Clip> from = !calls.isEmpty() && ThreadLocalRandom.current().nextFloat() < 0.7f ? calls : all;
        return from.get(ThreadLocalRandom.current().nextInt(from.size()));
    }

    /** Linear-interpolation resample at {@code pitch} (>1 raises and speeds up, <1 lowers and slows), one-pole low-passed, fades in/out, normalized, padded to 960-sample frames. */
    static short[] process(short[] in, float pitch, float gain) {
        // Output length is the input length divided by pitch. For example, 48000 samples at 0.93
        // give 51612. There is always at least one sample, even for empty input.
        int n = Math.max(1, (int) (in.length / pitch));
        float[] f = new float[n];
        float prev = 0;
        // Starting at 1 keeps silent input from dividing by zero below.
        float peak = 1f;
        for (int i = 0; i < n; i++) {
            float src = i * pitch;
            int a = (int) src;
            float t = src - a;
            // Reads past the end of the input use 0.
            float s0 = a < in.length ? in[a] : 0;
            float s1 = a + 1 < in.length ? in[a + 1] : 0;
            float v = s0 + (s1 - s0) * t;
            prev = prev + 0.55f * (v - prev);
            f[i] = prev;
            peak = Math.max(peak, Math.abs(prev));
        }
        // The length is rounded up to whole 960-sample frames, so 51612 becomes 54 frames (51840)
        // with a zero tail.
        int frames = (n + 959) / 960;
        short[] out = new short[frames * 960];
        // This scales the loudest sample to gain × full scale, for example 0.85 → about 27852.
        float k = gain * 32767f / peak;
        for (int i = 0; i < n; i++) {
            // The fade-in runs over 480 samples and the fade-out over 960.
            float env = Math.min(1f, Math.min(i / 480f, (n - i) / 960f));
            // Values are clamped before the cast, so they cannot wrap around.
            out[i] = (short) Math.max(-32768, Math.min(32767, f[i] * k * env));
        }
        return out;
    }

    public static void forget(UUID player) { CLIPS.remove(player); }

    public static void clear() { CLIPS.clear(); }
}
