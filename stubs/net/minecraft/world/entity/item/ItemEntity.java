// Stand-in for Minecraft 1.20.1's ItemEntity (the real game can't be had here): only what the mod calls,
// plus falling, a pickup delay, pickup by players and despawning after five minutes.
package net.minecraft.world.entity.item;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** An item stack lying in the world. */
public class ItemEntity extends Entity {
    /** A pickup delay this long means never. */
    private static final int INFINITE_PICKUP_DELAY = 32767;
    private static final int LIFETIME = 6000;

    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;
    private int health = 5;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    /** A stack dropped at the point, with a small random toss. */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        m_146922_(f_19796_.m_188501_() * 360.0F);
        m_20334_(f_19796_.m_188500_() * 0.2 - 0.1, 0.2, f_19796_.m_188500_() * 0.2 - 0.1);
        this.item = stack;
    }

    /** A stack dropped at the point with the given motion. */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(level, x, y, z, stack);
        m_20334_(dx, dy, dz);
    }

    @Override
    protected void m_8097_() {
    }

    /** getItem: the stack itself (changes to it change the item on the ground). */
    public ItemStack m_32055_() {
        return item;
    }

    /** setItem */
    public void m_32045_(ItemStack stack) {
        this.item = stack;
    }

    /** getAge: ticks on the ground. */
    public int m_32059_() {
        return age;
    }

    /** setDefaultPickUpDelay: half a second before it can be picked up. */
    public void m_32060_() {
        pickupDelay = 10;
    }

    /** setNoPickUpDelay */
    public void m_32064_() {
        pickupDelay = 0;
    }

    /** setPickUpDelay */
    public void m_32010_(int ticks) {
        pickupDelay = ticks;
    }

    /** makeFakeItem: never picked up, and gone after a minute. */
    public void m_149678_() {
        pickupDelay = INFINITE_PICKUP_DELAY;
        age = LIFETIME - 1200;
    }

    @Override
    public void m_8119_() {
        if (item.m_41619_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) {
            pickupDelay--;
        }
        Vec3 m = m_20184_();
        if (m_20069_()) {
            m_20334_(m.f_82479_ * 0.99, m.f_82480_ + (m.f_82480_ < 0.06 ? 5.0E-4 : 0), m.f_82481_ * 0.99);
        } else {
            m_20334_(m.f_82479_, m.f_82480_ - 0.04, m.f_82481_);
        }
        move(m_20184_());
        float friction = m_20096_() ? 0.6F * 0.98F : 0.98F;
        m = m_20184_();
        m_20334_(m.f_82479_ * friction, m.f_82480_ * 0.98, m.f_82481_ * friction);
        if (m_9236_().f_46443_) {
            return;
        }
        if (pickupDelay != INFINITE_PICKUP_DELAY) {
            age++;
        }
        if (age >= LIFETIME) {
            m_146870_();
            return;
        }
        if (pickupDelay == 0) {
            List<Player> near = m_9236_().m_6443_(Player.class, m_20191_().m_82377_(1.0, 0.5, 1.0),
                    p -> p.m_6084_() && !p.m_5833_());
            if (!near.isEmpty()) {
                Player p = near.get(0);
                p.addItem(item);
                item = ItemStack.f_41583_;
                m_9236_().m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(), SoundEvents.f_12019_,
                        p.m_5720_(), 0.2F, (f_19796_.m_188501_() - f_19796_.m_188501_()) * 1.4F + 2.0F);
                m_146870_();
            }
        }
    }

    /** hurt: a few hits (or one big one) destroy the item. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_9236_().f_46443_) {
            return false;
        }
        health -= (int) amount;
        if (health <= 0) {
            m_146870_();
        }
        return true;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        tag.m_128405_("Health", health);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        pickupDelay = tag.m_128451_("PickupDelay");
        health = tag.m_128451_("Health");
    }

    @Override
    public String toString() {
        return "ItemEntity[" + item + " at " + m_20182_() + "]";
    }
}
