// Stand-in for Minecraft 1.20.1's EntityDataSerializers (the real game can't be had here): only what the mod calls.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;

/** The kinds of synced values the mod declares. */
public final class EntityDataSerializers {
    private EntityDataSerializers() {}

    /** BYTE */
    public static final EntityDataSerializer<Byte> f_135027_ = v -> v;
    /** INT */
    public static final EntityDataSerializer<Integer> f_135028_ = v -> v;
    /** ITEM_STACK: stored as a copy. */
    public static final EntityDataSerializer<ItemStack> f_135033_ = ItemStack::m_41777_;
    /** BOOLEAN */
    public static final EntityDataSerializer<Boolean> f_135035_ = v -> v;
    /** OPTIONAL_UUID */
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = v -> v;
}
