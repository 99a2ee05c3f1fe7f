// Stand-in for Minecraft 1.20.1's AgeableMob (the real game can't be had here): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/** A mob that grows up: a negative age is a baby, counting up to 0 (adult). */
public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    /** setAge: negative for a baby (e.g. -24000 grows up in 20 minutes). */
    public void m_146762_(int age) {
        boolean wasBaby = m_6162_();
        this.age = age;
        if (wasBaby != m_6162_()) {
            m_6210_();
        }
    }

    @Override
    public boolean m_6162_() {
        return age < 0;
    }

    /** A baby is half the size. */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        EntityDimensions d = super.m_6972_(pose);
        return m_6162_() ? EntityDimensions.m_20395_(d.f_20377_ * 0.5F, d.f_20378_ * 0.5F) : d;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!m_9236_().f_46443_ && m_6084_() && age < 0) {
            m_146762_(age + 1);
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Age", age);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        m_146762_(tag.m_128451_("Age"));
    }
}
