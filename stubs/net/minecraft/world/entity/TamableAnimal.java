// Stand-in for Minecraft 1.20.1's TamableAnimal (the real game can't be had here): only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * An animal a player can tame: it then has an owner (by UUID), can be ordered to sit (and keeps to
 * that), and has a sitting pose that goals switch on and off.
 */
public abstract class TamableAnimal extends Animal {
    private boolean tame;
    @Nullable private UUID ownerId;
    private boolean orderedToSit;
    private boolean inSittingPose;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /** isTame */
    public boolean m_21824_() {
        return tame;
    }

    /** setTame */
    public void m_7105_(boolean tame) {
        this.tame = tame;
    }

    /** getOwnerUUID */
    @Nullable
    public UUID m_21805_() {
        return ownerId;
    }

    /** setOwnerUUID */
    public void m_21816_(@Nullable UUID id) {
        this.ownerId = id;
    }

    /** getOwner: the owner while it is a player in this level. */
    @Nullable
    public LivingEntity m_269323_() {
        return ownerId == null ? null : m_9236_().m_46003_(ownerId);
    }

    /** isOwnedBy */
    public boolean m_21830_(LivingEntity entity) {
        return entity.m_20148_().equals(ownerId);
    }

    /** tame(player): becomes the player's. */
    public void m_21828_(Player player) {
        m_7105_(true);
        m_21816_(player.m_20148_());
    }

    /** isOrderedToSit: told to sit, and stays until told otherwise. */
    public boolean m_21827_() {
        return orderedToSit;
    }

    /** setOrderedToSit */
    public void m_21839_(boolean sit) {
        this.orderedToSit = sit;
    }

    /** isInSittingPose: shown sitting (or lying) right now. */
    public boolean m_21825_() {
        return inSittingPose;
    }

    /** setInSittingPose */
    public void m_21837_(boolean sitting) {
        this.inSittingPose = sitting;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (ownerId != null) {
            tag.m_128362_("Owner", ownerId);
        }
        tag.m_128379_("Tame", tame);
        tag.m_128379_("Sitting", orderedToSit);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        ownerId = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        tame = tag.m_128471_("Tame");
        orderedToSit = tag.m_128471_("Sitting");
        inSittingPose = orderedToSit;
    }
}
