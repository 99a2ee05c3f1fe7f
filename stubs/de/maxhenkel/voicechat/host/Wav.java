// Stand-in for the Simple Voice Chat mod's server side (it can't be had here): the host that runs voice chat plugins.
package de.maxhenkel.voicechat.host;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Reads a 16-bit PCM WAV file as voice chat audio: 48 kHz mono (channels are averaged, other
 * sample rates are resampled by linear interpolation).
 */
public final class Wav {
    private Wav() {}

    public static short[] read(Path file) throws IOException {
        try {
            return parse(file);
        } catch (BufferUnderflowException ex) {
            throw new IOException(file + " is cut short", ex);
        }
    }

    private static short[] parse(Path file) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(file)).order(ByteOrder.LITTLE_ENDIAN);
        if (in.remaining() < 12 || in.getInt() != 0x46464952 /* RIFF */) {
            throw new IOException(file + " is not a WAV file");
        }
        in.getInt();
        if (in.getInt() != 0x45564157 /* WAVE */) {
            throw new IOException(file + " is not a WAV file");
        }
        int channels = 0;
        int rate = 0;
        while (in.remaining() >= 8) {
            int id = in.getInt();
            // A size past the end (or the "unknown" size of a streamed file) runs to the end.
            long size = Integer.toUnsignedLong(in.getInt());
            int length = (int) Math.min(size, in.remaining());
            ByteBuffer chunk = in.slice(in.position(), length).order(ByteOrder.LITTLE_ENDIAN);
            if (id == 0x20746d66 /* "fmt " */) {
                int format = chunk.getShort() & 0xffff;
                channels = chunk.getShort() & 0xffff;
                rate = chunk.getInt();
                chunk.getInt();
                chunk.getShort();
                int bits = chunk.getShort() & 0xffff;
                // 0xFFFE is the extensible format; its sub-format follows the 2-byte extension size
                // and 6 more bytes.
                if (format == 0xFFFE && length >= 26) {
                    format = chunk.getShort(24) & 0xffff;
                }
                if (format != 1 || bits != 16 || channels < 1 || rate <= 0) {
                    throw new IOException(file + " is not 16-bit PCM (format " + format + ", " + bits + " bits)");
                }
            } else if (id == 0x61746164 /* "data" */) {
                if (channels == 0) {
                    throw new IOException(file + " has no format before its data");
                }
                return toVoice(chunk, channels, rate);
            }
            // Chunks are padded to an even size.
            in.position(in.position() + (int) Math.min(length + (size & 1), in.remaining()));
        }
        throw new IOException(file + " has no data");
    }

    private static short[] toVoice(ByteBuffer data, int channels, int rate) {
        int frames = data.remaining() / (2 * channels);
        short[] mono = new short[frames];
        for (int i = 0; i < frames; i++) {
            int sum = 0;
            for (int c = 0; c < channels; c++) {
                sum += data.getShort();
            }
            mono[i] = (short) (sum / channels);
        }
        return resample(mono, rate, VoiceChatHost.RATE);
    }

    /** Linear-interpolation resample from {@code from} Hz to {@code to} Hz. */
    static short[] resample(short[] in, int from, int to) {
        if (from == to || in.length == 0) {
            return in;
        }
        int n = (int) Math.round((double) in.length * to / from);
        short[] out = new short[n];
        for (int i = 0; i < n; i++) {
            double src = (double) i * from / to;
            int a = (int) src;
            double t = src - a;
            int s0 = in[Math.min(a, in.length - 1)];
            int s1 = in[Math.min(a + 1, in.length - 1)];
            out[i] = (short) Math.round(s0 + (s1 - s0) * t);
        }
        return out;
    }
}
