// Stand-in for Minecraft 1.20.1's LongTag (the real game can't be had here): what CompoundTag stores long values in.
package net.minecraft.nbt;

/** One long. */
public class LongTag extends NumericTag {
    private final long value;

    public LongTag(long value) {
        this.value = value;
    }

    @Override
    public byte getId() {
        return 4;
    }

    @Override
    public Number number() {
        return value;
    }
}
