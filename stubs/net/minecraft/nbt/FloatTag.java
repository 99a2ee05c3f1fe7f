// Stand-in for Minecraft 1.20.1's FloatTag (the real game can't be had here): what CompoundTag stores float values in.
package net.minecraft.nbt;

/** One float. */
public class FloatTag extends NumericTag {
    private final float value;

    public FloatTag(float value) {
        this.value = value;
    }

    @Override
    public byte getId() {
        return 5;
    }

    @Override
    public Number number() {
        return value;
    }
}
