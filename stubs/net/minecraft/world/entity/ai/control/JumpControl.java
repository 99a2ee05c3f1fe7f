// Stand-in for Minecraft 1.20.1's JumpControl (the real game can't be had here): only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/** A jump asked for during the AI step; the body jumps (when on the ground) in that tick's movement. */
public class JumpControl {
    private final Mob mob;
    private boolean jump;

    public JumpControl(Mob mob) {
        this.mob = mob;
    }

    /** jump */
    public void m_24901_() {
        jump = true;
    }

    /** tick: hands the request to the body for this tick. */
    public void m_8124_() {
        mob.m_6862_(jump);
        jump = false;
    }
}
