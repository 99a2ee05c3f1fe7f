// Stand-in for Forge's event bus Event (Forge can't be had here): cancellation and a result, as the mod uses them.
package net.minecraftforge.eventbus.api;

/**
 * Base of every event posted on a bus. An event can be cancelled only when its class, or one of its
 * superclasses, is marked {@link Cancelable}; setCanceled on any other event throws.
 */
public class Event {
    /** What a listener decided, for events whose poster reads a result. */
    public enum Result { DENY, DEFAULT, ALLOW }

    private static final ClassValue<Boolean> CANCELABLE = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                if (c.isAnnotationPresent(Cancelable.class)) return true;
            }
            return false;
        }
    };

    private boolean canceled;
    private Result result = Result.DEFAULT;

    public Event() {}

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!CANCELABLE.get(getClass())) {
            throw new UnsupportedOperationException(getClass().getName() + " is not @Cancelable");
        }
        canceled = cancel;
    }

    /** DEFAULT until a listener sets another result. */
    public Result getResult() {
        return result;
    }

    public void setResult(Result value) {
        result = value;
    }
}
