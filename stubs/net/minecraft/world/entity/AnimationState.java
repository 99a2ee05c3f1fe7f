// Stand-in for Minecraft 1.20.1's AnimationState (the real game can't be had here): only what the mod calls.
package net.minecraft.world.entity;

import java.util.function.Consumer;

/** A client-side animation clock: started at a tick, then advanced by the render time (in milliseconds). */
public class AnimationState {
    private static final long STOPPED = Long.MAX_VALUE;

    private long lastTime = STOPPED;
    private long accumulatedTime;

    /** start(tick): (re)starts the clock at that tick. */
    public void m_216977_(int tick) {
        lastTime = tick * 50L;
        accumulatedTime = 0L;
    }

    /** startIfStopped(tick) */
    public void m_216982_(int tick) {
        if (!m_216984_()) {
            m_216977_(tick);
        }
    }

    /** stop */
    public void m_216973_() {
        lastTime = STOPPED;
    }

    /** isStarted */
    public boolean m_216984_() {
        return lastTime != STOPPED;
    }

    /** ifStarted: runs the action only while the clock runs. */
    public void m_216979_(Consumer<AnimationState> action) {
        if (m_216984_()) {
            action.accept(this);
        }
    }

    /** updateTime(ageInTicks, speed): advances the clock to the given render time. */
    public void m_216974_(float ageInTicks, float speed) {
        if (m_216984_()) {
            long now = (long) (ageInTicks * 50.0F);
            accumulatedTime += (long) ((now - lastTime) * speed);
            lastTime = now;
        }
    }

    /** getAccumulatedTime: milliseconds the animation has played. */
    public long m_216981_() {
        return accumulatedTime;
    }
}
