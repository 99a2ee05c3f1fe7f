// Stand-in for Forge's TickEvent (Forge can't be had here): posted at the START and at the END of each
// server tick and each client tick.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public class TickEvent extends Event {
    public enum Phase {
        START,
        END
    }

    /** Whether this is the start or the end of the tick. */
    public final Phase phase;

    protected TickEvent(Phase phase) {
        this.phase = phase;
    }

    /** One server tick (20 a second), before (START) and after (END) the levels tick. */
    public static class ServerTickEvent extends TickEvent {
        public ServerTickEvent(Phase phase) {
            super(phase);
        }
    }

    /** One client tick, before (START) and after (END) the client ticks its world and screen. */
    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(phase);
        }
    }
}
