// Stand-in for Forge's GameTestHolder (Forge can't be had here): marks a class whose @GameTest methods
// the game-test runner collects.
package net.minecraftforge.gametest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface GameTestHolder {
    /** The namespace of the class's tests (and of their templates unless a test names another). */
    String value();
}
