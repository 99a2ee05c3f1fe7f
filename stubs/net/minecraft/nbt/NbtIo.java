// Stand-in for Minecraft 1.20.1's NbtIo (the real game can't be had here): saves and loads a CompoundTag for the stand-in server's saved data.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A plain binary format of this stand-in's own: the root is the compound's id (10) and its body.
 * Bodies: byte, int, long, float as themselves; string as an int byte count and UTF-8;
 * list as element id, int count, bodies; compound as (id, name, body) entries ended by id 0;
 * int and long arrays as an int count and the values. The *Compressed pair gzips the same bytes.
 */
public final class NbtIo {
    private static final int MAX_DEPTH = 512;

    private NbtIo() {
    }

    /** Writes the compound, gzipped, to the file (creating its folders). */
    public static void writeCompressed(CompoundTag tag, File file) throws IOException {
        try (OutputStream out = new GZIPOutputStream(open(file))) {
            write(tag, new DataOutputStream(out));
        }
    }

    /** Reads a compound that writeCompressed wrote. */
    public static CompoundTag readCompressed(File file) throws IOException {
        try (InputStream in = new GZIPInputStream(new BufferedInputStream(Files.newInputStream(file.toPath())))) {
            return read(new DataInputStream(in));
        }
    }

    /** Writes the compound, uncompressed, to the file (creating its folders). */
    public static void write(CompoundTag tag, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(open(file))) {
            write(tag, out);
        }
    }

    /** Reads a compound that write(tag, file) wrote. */
    public static CompoundTag read(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file.toPath())))) {
            return read(in);
        }
    }

    /** Writes the compound to a stream. */
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        writeBody(tag, out);
    }

    /** Reads a compound that write(tag, out) wrote. */
    public static CompoundTag read(DataInput in) throws IOException {
        byte id = in.readByte();
        if (id != 10) throw new IOException("Root tag must be a compound, found type " + id);
        return (CompoundTag) readBody(id, in, 0);
    }

    private static OutputStream open(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) Files.createDirectories(parent.toPath());
        return new BufferedOutputStream(Files.newOutputStream(file.toPath()));
    }

    private static void writeBody(Tag tag, DataOutput out) throws IOException {
        switch (tag.getId()) {
            case 1 -> out.writeByte(((NumericTag) tag).number().byteValue());
            case 3 -> out.writeInt(((NumericTag) tag).number().intValue());
            case 4 -> out.writeLong(((NumericTag) tag).number().longValue());
            case 5 -> out.writeFloat(((NumericTag) tag).number().floatValue());
            case 8 -> writeString(((StringTag) tag).value, out);
            case 9 -> {
                ListTag list = (ListTag) tag;
                out.writeByte(list.getElementType());
                out.writeInt(list.size());
                for (Tag t : list) writeBody(t, out);
            }
            case 10 -> {
                for (Map.Entry<String, Tag> e : ((CompoundTag) tag).tags.entrySet()) {
                    out.writeByte(e.getValue().getId());
                    writeString(e.getKey(), out);
                    writeBody(e.getValue(), out);
                }
                out.writeByte(0);
            }
            case 11 -> {
                int[] a = ((IntArrayTag) tag).value;
                out.writeInt(a.length);
                for (int v : a) out.writeInt(v);
            }
            case 12 -> {
                long[] a = ((LongArrayTag) tag).value;
                out.writeInt(a.length);
                for (long v : a) out.writeLong(v);
            }
            default -> throw new IOException("Unknown tag type " + tag.getId());
        }
    }

    private static Tag readBody(byte id, DataInput in, int depth) throws IOException {
        if (depth > MAX_DEPTH) throw new IOException("Tags nested deeper than " + MAX_DEPTH);
        switch (id) {
            case 1: return new ByteTag(in.readByte());
            case 3: return new IntTag(in.readInt());
            case 4: return new LongTag(in.readLong());
            case 5: return new FloatTag(in.readFloat());
            case 8: return StringTag.m_129297_(readString(in));
            case 9: {
                byte type = in.readByte();
                int n = count(in);
                ListTag list = new ListTag(type);
                for (int i = 0; i < n; i++) list.add(readBody(type, in, depth + 1));
                return list;
            }
            case 10: {
                CompoundTag c = new CompoundTag();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = readString(in);
                    c.m_128365_(key, readBody(t, in, depth + 1));
                }
                return c;
            }
            case 11: {
                int[] a = new int[count(in)];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            case 12: {
                long[] a = new long[count(in)];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                return new LongArrayTag(a);
            }
            default: throw new IOException("Unknown tag type " + id);
        }
    }

    private static int count(DataInput in) throws IOException {
        int n = in.readInt();
        if (n < 0) throw new IOException("Negative length " + n);
        return n;
    }

    private static void writeString(String s, DataOutput out) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }

    private static String readString(DataInput in) throws IOException {
        byte[] b = new byte[count(in)];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }
}
