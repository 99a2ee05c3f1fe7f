// Stand-in for Forge's ServerStoppingEvent (Forge can't be had here): the server is about to stop (before
// the levels are saved for the last time).
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStoppingEvent extends Event {
    public ServerStoppingEvent() {
    }
}
