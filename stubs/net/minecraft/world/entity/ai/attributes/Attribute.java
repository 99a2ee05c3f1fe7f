// Stand-in for Minecraft 1.20.1's Attribute (the real game can't be had here): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

/** A named number a living entity has (max health, speed, ...), with its default and its bounds. */
public class Attribute {
    private final String name;
    private final double defaultValue;
    private final double min;
    private final double max;

    Attribute(String name, double defaultValue, double min, double max) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    double defaultValue() {
        return defaultValue;
    }

    double clamp(double v) {
        return Math.max(min, Math.min(max, v));
    }

    @Override
    public String toString() {
        return name;
    }
}
