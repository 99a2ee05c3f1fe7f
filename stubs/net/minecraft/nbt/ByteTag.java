// Stand-in for Minecraft 1.20.1's ByteTag (the real game can't be had here): what CompoundTag stores booleans in (1 or 0).
package net.minecraft.nbt;

/** One byte (a boolean as 1 or 0). */
public class ByteTag extends NumericTag {
    private final byte value;

    public ByteTag(byte value) {
        this.value = value;
    }

    @Override
    public byte getId() {
        return 1;
    }

    @Override
    public Number number() {
        return value;
    }
}
