// Stand-in for the Simple Voice Chat mod's server side (it can't be had here): the host that runs voice chat plugins.
package de.maxhenkel.voicechat.host;

import de.maxhenkel.voicechat.api.events.EventRegistration;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The plugins' event listeners, by event class; posting calls each listener of that class in turn. */
final class HostEvents implements EventRegistration {
    private static final Logger LOGGER = LoggerFactory.getLogger("voicechat");

    private final Map<Class<?>, List<Consumer<Object>>> listeners = new ConcurrentHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> void registerEvent(Class<T> type, Consumer<T> listener) {
        listeners.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>()).add((Consumer<Object>) listener);
    }

    /** Hands {@code event} to its listeners; a listener that throws is logged and the rest still run. */
    void post(Object event) {
        for (Consumer<Object> listener : listeners.getOrDefault(event.getClass(), List.of())) {
            try {
                listener.accept(event);
            } catch (RuntimeException ex) {
                LOGGER.error("[voice] a plugin failed on {}", event.getClass().getSimpleName(), ex);
            }
        }
    }
}
