// Stand-in for Minecraft 1.20.1's Player (the real game can't be had here): only what the mod calls,
// plus sleeping in a bed, a simple inventory for picked-up items, and the player's sounds.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Either;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;

/** A player's body: account, abilities, sleeping, and the items picked up. */
public abstract class Player extends LivingEntity {
    /** Why a player cannot sleep now. */
    public enum BedSleepingProblem {
        NOT_POSSIBLE_HERE,
        NOT_POSSIBLE_NOW,
        TOO_FAR_AWAY,
        OBSTRUCTED,
        OTHER_PROBLEM,
        NOT_SAFE
    }

    private final GameProfile profile;
    private final Abilities abilities = new Abilities();
    private final List<ItemStack> inventory = new ArrayList<>();
    private int sleepCounter;

    protected Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        m_20084_(profile.getId());
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return profile;
    }

    /** getName: a player is known by the account's name. */
    @Override
    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    /** getAbilities */
    public Abilities m_150110_() {
        return abilities;
    }

    @Override
    public abstract boolean m_5833_();

    /** A player's eyes are at 1.62 standing, low when lying in bed. */
    @Override
    public float m_20192_() {
        return m_5803_() ? 0.2F : 1.62F;
    }

    @Override
    public SoundSource m_5720_() {
        return SoundSource.PLAYERS;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12323_;
    }

    /** A creative player only takes damage that goes through everything. */
    @Override
    public boolean m_6673_(DamageSource source) {
        return super.m_6673_(source) || abilities.f_35937_ && !source.bypassesInvulnerability();
    }

    /** attack: a hit on the entity with the player's attack damage. */
    public void m_5706_(Entity target) {
        target.m_6469_(m_269291_().playerAttack(this), (float) m_21133_(Attributes.f_22281_));
    }

    // ------------------------------------------------------------------ messages and sounds

    /** displayClientMessage(message, actionBar): shown in chat or above the hotbar. */
    public void m_5661_(Component message, boolean actionBar) {
    }

    /** playNotifySound: a sound only this player hears. */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    // ------------------------------------------------------------------ items

    /** Takes a stack into the inventory (the main hand first, when empty or holding the same item). */
    public void addItem(ItemStack stack) {
        ItemStack held = m_21205_();
        if (held.m_41619_()) {
            m_21008_(InteractionHand.MAIN_HAND, stack);
        } else if (held.m_41720_() == stack.m_41720_()) {
            held.setCount(held.m_41613_() + stack.m_41613_());
        } else {
            inventory.add(stack);
        }
    }

    // ------------------------------------------------------------------ sleeping

    /**
     * startSleepInBed: lies down in the bed at the position unless it is day, the bed is too far, or
     * monsters are near; PlayerSleepInBedEvent may refuse it with a problem of its own. Left: the
     * problem; right: the player now sleeps.
     */
    public Either<BedSleepingProblem, Unit> m_7720_(BlockPos bed) {
        PlayerSleepInBedEvent event = new PlayerSleepInBedEvent(this, bed);
        MinecraftForge.EVENT_BUS.post(event);
        BedSleepingProblem problem = event.getResultStatus();
        if (problem == null) {
            problem = sleepProblem(bed);
        }
        if (problem != null) {
            return Either.left(problem);
        }
        m_5802_(bed);
        sleepCounter = 0;
        return Either.right(Unit.INSTANCE);
    }

    @Nullable
    private BedSleepingProblem sleepProblem(BlockPos bed) {
        if (m_5803_() || !m_6084_()) {
            return BedSleepingProblem.OTHER_PROBLEM;
        }
        if (!m_9236_().m_46462_() && !m_9236_().m_46470_()) {
            return BedSleepingProblem.NOT_POSSIBLE_NOW;
        }
        double dx = bed.m_123341_() + 0.5 - m_20185_();
        double dy = bed.m_123342_() + 0.5 - m_20186_();
        double dz = bed.m_123343_() + 0.5 - m_20189_();
        if (Math.abs(dx) > 3.0 || Math.abs(dy) > 2.0 || Math.abs(dz) > 3.0) {
            return BedSleepingProblem.TOO_FAR_AWAY;
        }
        AABB around = new AABB(bed.m_123341_() - 8.0, bed.m_123342_() - 5.0, bed.m_123343_() - 8.0,
                bed.m_123341_() + 9.0, bed.m_123342_() + 6.0, bed.m_123343_() + 9.0);
        if (!m_9236_().m_6443_(Monster.class, around, Monster::m_6084_).isEmpty()) {
            return BedSleepingProblem.NOT_SAFE;
        }
        return null;
    }

    /** stopSleepInBed(wakeImmediately, updateLevelSleepingPlayers): gets up; PlayerWakeUpEvent goes out. */
    public void m_6145_(boolean wakeImmediately, boolean updateLevelSleepingPlayers) {
        if (!m_5803_()) {
            return;
        }
        MinecraftForge.EVENT_BUS.post(new PlayerWakeUpEvent(this));
        m_5796_();
        sleepCounter = wakeImmediately ? 0 : 100;
    }

    /** isSleepingLongEnough: asleep for the full 100 ticks (the level skips the night when all are). */
    public boolean m_36317_() {
        return m_5803_() && sleepCounter >= 100;
    }

    /** getSleepTimer: ticks asleep, up to 100. */
    public int m_36318_() {
        return sleepCounter;
    }

    /** A player's head (and body) turn with where the player looks. */
    @Override
    public void m_8119_() {
        f_20885_ = m_146908_();
        if (m_5803_()) {
            if (sleepCounter < 100) {
                sleepCounter++;
            }
        } else if (sleepCounter > 0 && ++sleepCounter >= 110) {
            sleepCounter = 0;
        }
        super.m_8119_();
    }

    /** A dead player stays until respawned; the body is not taken away. */
    @Override
    protected void tickDeath() {
    }

    @Override
    public String toString() {
        return "Player[" + profile.getName() + "]";
    }
}
