// Stand-in for Minecraft 1.20.1's ListTag (the real game can't be had here): only what the mod calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags, all of one type (the type of the first one added). */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();
    private byte elementType;

    public ListTag() {
    }

    /** An empty list already typed (NbtIo, reading a saved list back). */
    ListTag(byte elementType) {
        this.elementType = elementType;
    }

    /** The type id of the elements; 0 while the list has never held any. Read by NbtIo. */
    byte getElementType() {
        return elementType;
    }

    /** getCompound(index): the compound at that index, or an empty one if it holds none. */
    public CompoundTag m_128728_(int index) {
        if (index >= 0 && index < items.size() && items.get(index) instanceof CompoundTag c) return c;
        return new CompoundTag();
    }

    @Override
    public Tag get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        accept(tag);
        return items.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        accept(tag);
        items.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return items.remove(index);
    }

    private void accept(Tag tag) {
        if (tag == null) throw new NullPointerException("null tag in a ListTag");
        if (items.isEmpty()) {
            elementType = tag.getId();
        } else if (tag.getId() != elementType) {
            throw new UnsupportedOperationException("ListTag of type " + elementType + " can't hold type " + tag.getId());
        }
    }

    @Override
    public byte getId() {
        return 9;
    }
}
