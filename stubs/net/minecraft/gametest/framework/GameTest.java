// Stand-in for Minecraft 1.20.1's GameTest annotation (the real game can't be had here), with the
// element Forge adds (templateNamespace): only the elements the mod sets.
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a static method taking a GameTestHelper as a game test. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    /** template: the structure placed for the test (a path; the namespace comes from templateNamespace). */
    String m_177046_() default "";

    /** timeoutTicks: the test fails when it has neither succeeded nor failed after this many ticks. */
    int m_177042_() default 100;

    /** Forge: the namespace of the template; empty means the holder's namespace. */
    String templateNamespace() default "";
}
