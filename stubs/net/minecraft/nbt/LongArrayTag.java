// Stand-in for Minecraft 1.20.1's LongArrayTag (the real game can't be had here): only what the mod calls.
package net.minecraft.nbt;

/** A long[] (held as given, not copied). */
public class LongArrayTag implements Tag {
    final long[] value;

    public LongArrayTag(long[] value) {
        this.value = value;
    }

    @Override
    public byte getId() {
        return 12;
    }
}
