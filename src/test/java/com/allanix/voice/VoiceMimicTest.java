/*
 * Runs a single-player Play session, feeds it a generated WAV through a "mic" line, and ticks it
 * until the voice work settles. It then checks the printed log and Mimic's clip count. The first
 * test expects a loud 0.6 s tone to be kept and replayed by voice_mimic from a spot within the
 * distance window. The second expects short or silent input to leave no clip, so the event refuses
 * to start.
 */
package com.allanix.voice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.Play;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J38: a player's speech reaches SpeechService, is kept as a clip, and voice_mimic plays it back. */
class VoiceMimicTest {
    /** Walls round the spawn, so spots 18-34 blocks out are hidden from the player. */
    private static final String[] WALLS = {"/fill -3 -60 -3 3 -58 -3 stone", "/fill -3 -60 3 3 -58 3 stone",
            "/fill -3 -60 -3 -3 -58 3 stone", "/fill 3 -60 -3 3 -58 3 stone"};

    @Test
    void spokenClipIsStoredAndPlayedFromAHiddenSpot(@TempDir Path dir) throws IOException {
        try (Play play = Play.single(dir)) {
            UUID dev = play.game.player().m_20148_();
            play.lines(WALLS).lines("mic " + wav(dir, "hello.wav", 0.6, 12000));
            // Ticks alone don't finish the speech handling, so waitFor ticks and sleeps until
            // speaking() turns false.
            waitFor(play, () -> !play.game.speaking());
            assertTrue(play.saw("[voice]", "Dev speaks 600 ms"));
            assertEquals(1, Mimic.count(dev), "clips kept of Dev's speech");

            play.lines("/time set 14000", "/dexter event voice_mimic");
            assertTrue(play.saw("[chat]", "Event 'voice_mimic' started"), play.printed.toString());
            waitFor(play, () -> play.saw("[voice] done playing", ""));
            // The clip of 0.6 s re-pitched at 0.93 and padded to whole 20 ms frames.
            String playing = play.printed.stream().filter(l -> l.startsWith("[voice] playing")).findFirst().orElseThrow();
            // Only the first "[voice] playing" line is checked; groups 1 and 3 capture x and z,
            // and group 2 (y) goes unused.
            Matcher m = Pattern.compile("playing 660 ms at (\\S+),(\\S+),(\\S+) \\(carries 48 blocks\\)").matcher(playing);
            assertTrue(m.find(), playing);
            // This is the horizontal distance from x = 0.5, z = 0.5; for example, a spot at (20.5,
            // y, 10.5) gives hypot(20, 10) ≈ 22.4, which lies inside 17..35.
            double far = Math.hypot(Double.parseDouble(m.group(1)) - 0.5, Double.parseDouble(m.group(3)) - 0.5);
            assertTrue(far >= 17 && far <= 35, "played " + far + " blocks off");
        }
    }

    @Test
    void tooShortOrSilentSpeechIsNotKeptSoNothingIsMimicked(@TempDir Path dir) throws IOException {
        try (Play play = Play.single(dir)) {
            // Neither the 0.2 s tone nor the 1.0 s of all-zero samples should be kept as a clip.
            play.lines(WALLS).lines("mic " + wav(dir, "short.wav", 0.2, 12000), "mic " + wav(dir, "hush.wav", 1.0, 0));
            waitFor(play, () -> !play.game.speaking());
            assertEquals(0, Mimic.count(play.game.player().m_20148_()));
            play.lines("/time set 14000", "/dexter event voice_mimic");
            assertTrue(play.saw("[chat]", "voice_mimic: requirements not met"), play.printed.toString());
        }
    }

    /** Ticks (with short sleeps for the voice threads) until the condition holds, at most ~10 s. */
    static void waitFor(Play play, BooleanSupplier done) {
        // This runs at most 400 rounds of one tick plus a 25 ms sleep, about 10 s. The condition
        // is checked before each round, so one that already holds costs no tick.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            play.ticks(1);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // The condition is checked again after the loop, so a timeout fails with everything
        // printed so far.
        assertTrue(done.getAsBoolean(), "timed out; printed " + play.printed);
    }

    /** A 48 kHz mono 16-bit WAV of a 440 Hz tone (amplitude 0 is silence). */
    static Path wav(Path dir, String name, double seconds, int amplitude) throws IOException {
        // For example, 0.6 s gives n = 28800 samples and a buffer of 44 + 57600 bytes.
        int n = (int) (seconds * 48000);
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        // The header fields go in order: RIFF size 36 + 2n, fmt size 16, PCM format 1, one
        // channel, 48000 Hz, byte rate 48000 × 2 = 96000, block align 2, 16 bits, then data size
        // 2n.
        b.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(48000).putInt(96000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(2 * n);
        for (int i = 0; i < n; i++) {
            // An amplitude of 12000 stays below the 16-bit limit of 32767.
            b.putShort((short) (amplitude * Math.sin(2 * Math.PI * 440 * i / 48000.0)));
        }
        return Files.write(dir.resolve(name), b.array());
    }
}
