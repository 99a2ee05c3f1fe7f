// Stand-in for Forge's event bus (Forge can't be had here): the IEventBus that the MOD and FORGE buses are.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Listeners are kept sorted by priority (then by the order they were added). An event posted reaches
 * the listeners of its class and of its superclasses.
 */
public class EventBus implements IEventBus {
    private final String name;
    /** Sorted by priority, then by insertion; replaced whole on each change. */
    private volatile List<Listener> listeners = List.of();
    /** Listeners that may take each posted event class; replaced when a listener is added. */
    private volatile Map<Class<?>, List<Listener>> byEventClass = new ConcurrentHashMap<>();
    private final Set<Object> registered = ConcurrentHashMap.newKeySet();

    /** @param name shown in error messages, e.g. "MOD" or "FORGE" */
    public EventBus(String name) {
        this.name = name;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Consumer<Event> call = (Consumer<Event>) listener;
        add(new Listener(null, EventPriority.NORMAL, false, call));
    }

    @Override
    public void register(Object target) {
        if (!registered.add(target)) return;
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        for (Class<?> c = owner; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null) continue;
                if (Modifier.isStatic(m.getModifiers()) != statics) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + " must be "
                            + (statics ? "static when its class is registered" : "an instance method when an object is registered"));
                }
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event parameter");
                }
                m.setAccessible(true);
                Object receiver = statics ? null : target;
                add(new Listener(params[0], sub.priority(), sub.receiveCanceled(), event -> invoke(m, receiver, event)));
            }
            if (statics) break; // static subscribers are the registered class's own
        }
    }

    @Override
    public boolean post(Event event) {
        Class<?> type = event.getClass();
        for (Listener l : byEventClass.computeIfAbsent(type, this::listenersFor)) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.type != null) {
                l.call.accept(event);
            } else if (!l.rejected.contains(type) && !deliver(l, event)) {
                l.rejected.add(type);
            }
        }
        return event.isCanceled();
    }

    private synchronized void add(Listener listener) {
        List<Listener> next = new ArrayList<>(listeners);
        int at = next.size();
        while (at > 0 && next.get(at - 1).priority.ordinal() > listener.priority.ordinal()) at--;
        next.add(at, listener);
        listeners = List.copyOf(next);
        byEventClass = new ConcurrentHashMap<>();
    }

    private List<Listener> listenersFor(Class<?> eventClass) {
        List<Listener> out = new ArrayList<>();
        for (Listener l : listeners) {
            if (l.type == null || l.type.isAssignableFrom(eventClass)) out.add(l);
        }
        return List.copyOf(out);
    }

    /**
     * Calls a listener added with addListener. Returns false when the listener does not take this
     * event class: the ClassCastException then comes from the lambda's own cast of its argument,
     * whose frame (a hidden class) sits directly above this method. A cast failing anywhere inside
     * the handler is the handler's own error and is thrown on.
     */
    private boolean deliver(Listener l, Event event) {
        try {
            l.call.accept(event);
            return true;
        } catch (ClassCastException e) {
            if (thrownByArgumentCast(e)) return false;
            throw e;
        }
    }

    private static boolean thrownByArgumentCast(ClassCastException e) {
        for (StackTraceElement frame : e.getStackTrace()) {
            if (frame.getClassName().contains("$$Lambda")) continue; // shown only with -XX:+ShowHiddenFrames
            return frame.getClassName().equals(EventBus.class.getName()) && frame.getMethodName().equals("deliver");
        }
        return false;
    }

    private void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException("Listener " + m + " on the " + name + " bus failed", cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Listener " + m + " on the " + name + " bus is not accessible", e);
        }
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }

    private static final class Listener {
        /** The event class the listener takes, or null for an addListener lambda (found at dispatch). */
        final Class<?> type;
        final EventPriority priority;
        final boolean receiveCanceled;
        final Consumer<Event> call;
        /** Event classes an addListener lambda turned out not to take. */
        final Set<Class<?>> rejected = ConcurrentHashMap.newKeySet();

        Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {
            this.type = type;
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.call = call;
        }
    }
}
