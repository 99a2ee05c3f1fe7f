// Stand-in for Forge's PrefixGameTestTemplate (Forge can't be had here): whether a test's template path
// is prefixed with its class's lower-case simple name.
package net.minecraftforge.gametest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface PrefixGameTestTemplate {
    /** true: the template is "classname.template"; false: the template path as written. */
    boolean value() default true;
}
