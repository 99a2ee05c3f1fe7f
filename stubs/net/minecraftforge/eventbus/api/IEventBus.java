// Stand-in for Forge's event bus IEventBus (Forge can't be had here): the calls the mod and the host make on a bus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /**
     * Adds a listener at NORMAL priority. A lambda or method reference keeps no trace of its event
     * type at run time, so the bus offers every event to it and learns, from the cast that fails,
     * the event classes it does not take.
     */
    <T extends Event> void addListener(Consumer<T> listener);

    /**
     * A Class: subscribes its static {@link SubscribeEvent} methods. Any other object: its instance
     * {@link SubscribeEvent} methods. Registering the same target again does nothing.
     */
    void register(Object target);

    /**
     * Gives the event to the listeners of its class and its superclasses, by priority; once it is
     * cancelled, only listeners that receive cancelled events still get it.
     *
     * @return whether the event ended up cancelled
     */
    boolean post(Event event);
}
