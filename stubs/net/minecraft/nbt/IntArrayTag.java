// Stand-in for Minecraft 1.20.1's IntArrayTag (the real game can't be had here): only what the mod calls.
package net.minecraft.nbt;

/** An int[] (held as given, not copied). */
public class IntArrayTag implements Tag {
    final int[] value;

    public IntArrayTag(int[] value) {
        this.value = value;
    }

    @Override
    public byte getId() {
        return 11;
    }
}
