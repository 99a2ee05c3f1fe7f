// Stand-in for Minecraft 1.20.1's GoalSelector (the real game can't be had here): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A mob's goals by priority (lower number first). Each selection: running goals that can no longer
 * go on stop; then, by priority, goals that can start do so when every control they need is free
 * or held by an interruptable goal of lower priority (which is stopped). Then the running goals tick.
 */
public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();
    private final Map<Goal.Flag, Entry> locks = new EnumMap<>(Goal.Flag.class);

    /** A goal with its priority and whether it runs. */
    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    /** addGoal */
    public void m_25352_(int priority, Goal goal) {
        int i = 0;
        while (i < goals.size() && goals.get(i).priority <= priority) {
            i++;
        }
        goals.add(i, new Entry(priority, goal));
    }

    /** tick: a full selection, then every running goal ticks. */
    public void m_25373_() {
        for (Entry e : new ArrayList<>(goals)) {
            if (e.running && !e.goal.m_8045_()) {
                stop(e);
            }
        }
        for (Entry e : new ArrayList<>(goals)) {
            if (e.running || !goals.contains(e) || !canTakeControls(e) || !e.goal.m_8036_()) {
                continue;
            }
            for (Goal.Flag f : e.goal.m_7684_()) {
                Entry holder = locks.get(f);
                if (holder != null && holder.running) {
                    stop(holder);
                }
                locks.put(f, e);
            }
            e.running = true;
            e.goal.m_8056_();
        }
        tickRunningGoals(true);
    }

    /** Ticks the running goals: all of them, or only those that need a tick every tick. */
    public void tickRunningGoals(boolean all) {
        for (Entry e : new ArrayList<>(goals)) {
            if (e.running && (all || e.goal.m_183429_())) {
                e.goal.m_8037_();
            }
        }
    }

    private boolean canTakeControls(Entry e) {
        for (Goal.Flag f : e.goal.m_7684_()) {
            Entry holder = locks.get(f);
            if (holder != null && holder.running && (holder.priority <= e.priority || !holder.goal.m_6767_())) {
                return false;
            }
        }
        return true;
    }

    private void stop(Entry e) {
        e.running = false;
        e.goal.m_8041_();
        locks.values().removeIf(holder -> holder == e);
    }
}
