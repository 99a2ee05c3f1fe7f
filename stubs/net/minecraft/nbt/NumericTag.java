// Stand-in for Minecraft 1.20.1's numeric tags (the real game can't be had here): the shared base of ByteTag, IntTag, LongTag, FloatTag.
package net.minecraft.nbt;

/** A tag that holds one number; CompoundTag's number getters read any of them. */
public abstract class NumericTag implements Tag {
    /** The number held. */
    public abstract Number number();

    @Override
    public String toString() {
        return String.valueOf(number());
    }
}
