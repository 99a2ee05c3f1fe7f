// Stand-in for Minecraft 1.20.1's Goal (the real game can't be had here): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/**
 * One thing a mob can be doing. The selector starts it when canUse, ticks it while
 * canContinueToUse, and stops it; its flags say which controls it needs, so two goals needing the
 * same control do not run at once.
 */
public abstract class Goal {
    /** The controls a goal can claim. */
    public enum Flag {
        MOVE,
        LOOK,
        JUMP,
        TARGET
    }

    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    /** canUse: whether the goal should start now. */
    public abstract boolean m_8036_();

    /** canContinueToUse: whether a running goal goes on (by default, while it could start). */
    public boolean m_8045_() {
        return m_8036_();
    }

    /** isInterruptable: whether a goal of higher priority may take its controls. */
    public boolean m_6767_() {
        return true;
    }

    /** start */
    public void m_8056_() {
    }

    /** stop */
    public void m_8041_() {
    }

    /** requiresUpdateEveryTick: ticked every tick rather than every other tick. */
    public boolean m_183429_() {
        return false;
    }

    /** tick */
    public void m_8037_() {
    }

    /** setFlags */
    public void m_7021_(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    /** getFlags */
    public EnumSet<Flag> m_7684_() {
        return flags;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
