// Stand-in for the Simple Voice Chat API (it can't be had here): only what the mod calls.
package de.maxhenkel.voicechat.api.events;

import java.util.function.Consumer;

/** Where a plugin subscribes to the voice chat's events. */
public interface EventRegistration {

    /** Calls {@code listener} with every posted event of exactly {@code type}. */
    <T> void registerEvent(Class<T> type, Consumer<T> listener);
}
