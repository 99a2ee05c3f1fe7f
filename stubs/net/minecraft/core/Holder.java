// Stand-in for Minecraft 1.20.1's Holder (the real game can't be had here): a reference to a registry
// entry, carried by packets instead of the entry itself.
package net.minecraft.core;

public interface Holder<T> {
    /** value: the entry this holder refers to. */
    T m_203334_();

    /**
     * is(tag): whether the entry is a member of the tag. A holder that does not know its entry's
     * id is in no tag; holders that know it (a biome's) override this. (Added by W2.)
     */
    default boolean m_203656_(net.minecraft.tags.TagKey<T> tag) {
        return false;
    }
}
