// Stand-in for Minecraft 1.20.1's ItemStack (the real game can't be had here): an item, a count and an
// optional NBT tag (custom name, enchantments, book pages).
package net.minecraft.world.item;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    /** EMPTY: the one empty stack (no item). */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** isEmpty: no item, air, or nothing left. */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.AIR || count <= 0;
    }

    /** getItem: the item, or air for an empty stack. */
    public Item m_41720_() {
        return m_41619_() ? Items.AIR : item;
    }

    /** is(Item) */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** is(TagKey): the item is a member of the item tag. */
    public boolean m_204117_(TagKey<Item> tag) {
        ResourceLocation id = m_41720_().id();
        return !m_41619_() && id != null && tag.containsId(id);
    }

    /** getCount */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** Sets the count (0 or less empties the stack). */
    public void setCount(int count) {
        if (this != f_41583_) this.count = count;
    }

    /** shrink: takes n away. */
    public void m_41774_(int n) {
        setCount(count - n);
    }

    /** split: takes up to n off this stack and returns them as a new stack. */
    public ItemStack m_41620_(int n) {
        int taken = Math.min(n, m_41613_());
        ItemStack out = m_255036_(taken);
        m_41774_(taken);
        return out;
    }

    /** copy: the same item, count and tag (the tag copied, not shared). */
    public ItemStack m_41777_() {
        return m_255036_(m_41613_());
    }

    /** copyWithCount: a copy holding n. */
    public ItemStack m_255036_(int n) {
        if (m_41619_() || n <= 0) return f_41583_;
        ItemStack out = new ItemStack(item, n);
        out.tag = tag == null ? null : copyTag(tag);
        return out;
    }

    /** isEdible: the item is food. */
    public boolean m_41614_() {
        return m_41720_().m_41473_() != null;
    }

    /** isDamageableItem: it wears out with use (and is not marked unbreakable). */
    public boolean m_41763_() {
        return !m_41619_() && item.maxDamage() > 0 && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    /** getRarity */
    public Rarity m_41791_() {
        return m_41720_().rarity();
    }

    /** hasTag */
    public boolean m_41782_() {
        return !m_41619_() && tag != null;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** isEnchanted: the tag holds a non-empty enchantment list. */
    public boolean m_41793_() {
        return tag != null && tag.m_128441_("Enchantments") && !tag.m_128437_("Enchantments", 10).isEmpty();
    }

    /** setHoverName: a custom name, kept in the tag's display compound as text. */
    public ItemStack m_41714_(@Nullable Component name) {
        if (name == null) {
            if (tag != null && tag.m_128441_("display")) tag.m_128469_("display").m_128365_("Name", StringTag.m_129297_(""));
            return this;
        }
        CompoundTag display = m_41784_().m_128469_("display");
        display.m_128365_("Name", StringTag.m_129297_(name.toString()));
        m_41784_().m_128365_("display", display);
        return this;
    }

    /** The custom name given with setHoverName, or null. */
    @Nullable
    private String customName() {
        if (tag == null || !tag.m_128441_("display")) return null;
        String name = tag.m_128469_("display").m_128461_("Name");
        return name.isEmpty() ? null : name;
    }

    private static CompoundTag copyTag(CompoundTag tag) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            NbtIo.write(tag, new DataOutputStream(bytes));
            return NbtIo.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String toString() {
        return m_41619_() ? "empty" : count + " " + item + (customName() != null ? " \"" + customName() + "\"" : "");
    }
}
