// Stand-in for Minecraft 1.20.1's Axis (the real game can't be had here): only what the mod calls.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis that makes quaternions. */
@FunctionalInterface
public interface Axis {
    /** positive Y */
    Axis f_252436_ = radians -> new Quaternionf().rotationY(radians);
    /** positive Z */
    Axis f_252403_ = radians -> new Quaternionf().rotationZ(radians);

    /** rotation by an angle in radians */
    Quaternionf m_252961_(float radians);

    /** rotationDegrees */
    default Quaternionf m_252977_(float degrees) {
        return m_252961_(degrees * ((float) Math.PI / 180.0F));
    }
}
