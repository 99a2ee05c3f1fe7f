// Stand-in for the Simple Voice Chat mod's server side (it can't be had here): the host that runs voice chat plugins.
package de.maxhenkel.voicechat.host;

import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The stand-in "Opus" codec. No Opus library is served here, so a packet is simply the frame's
 * 16-bit samples as little-endian bytes, and decoding turns them back into the same samples.
 */
public final class PcmCodec implements OpusEncoder, OpusDecoder {
    private volatile boolean closed;

    @Override
    public byte[] encode(short[] rawAudio) {
        checkOpen();
        ByteBuffer out = ByteBuffer.allocate(rawAudio.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (short s : rawAudio) {
            out.putShort(s);
        }
        return out.array();
    }

    @Override
    public short[] decode(byte[] data) {
        checkOpen();
        if (data == null) {
            return new short[0];
        }
        if (data.length % 2 != 0) {
            throw new IllegalArgumentException("a voice packet of " + data.length + " bytes is not whole 16-bit samples");
        }
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        short[] pcm = new short[data.length / 2];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = in.getShort();
        }
        return pcm;
    }

    @Override
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("the codec is closed");
        }
    }
}
