// Stand-in for Minecraft 1.20.1's StringTag (the real game can't be had here): only what the mod calls.
package net.minecraft.nbt;

/** One string. */
public class StringTag implements Tag {
    final String value;

    private StringTag(String value) {
        this.value = value;
    }

    /** valueOf */
    public static StringTag m_129297_(String value) {
        return new StringTag(value == null ? "" : value);
    }

    @Override
    public byte getId() {
        return 8;
    }

    @Override
    public String toString() {
        return value;
    }
}
