// Stand-in for Forge's event bus SubscribeEvent (Forge can't be had here): marks a listener method.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a method with one parameter of an Event type: IEventBus.register subscribes it to that event
 * (static methods when a Class is registered, instance methods when an object is).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {
    EventPriority priority() default EventPriority.NORMAL;

    /** Whether the method is still called for an event that an earlier listener cancelled. */
    boolean receiveCanceled() default false;
}
