// Stand-in for Minecraft 1.20.1's IntTag (the real game can't be had here): what CompoundTag stores int values in.
package net.minecraft.nbt;

/** One int. */
public class IntTag extends NumericTag {
    private final int value;

    public IntTag(int value) {
        this.value = value;
    }

    @Override
    public byte getId() {
        return 3;
    }

    @Override
    public Number number() {
        return value;
    }
}
