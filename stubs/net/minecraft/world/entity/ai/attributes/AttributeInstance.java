// Stand-in for Minecraft 1.20.1's AttributeInstance (the real game can't be had here): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

/** One entity's value of an attribute: a base value, clamped to the attribute's bounds. */
public class AttributeInstance {
    private final Attribute attribute;
    private double base;

    AttributeInstance(Attribute attribute, double base) {
        this.attribute = attribute;
        this.base = base;
    }

    /** setBaseValue */
    public void m_22100_(double value) {
        this.base = value;
    }

    /** getValue: the base value within the attribute's bounds (no modifiers in the stand-in). */
    public double m_22135_() {
        return attribute.clamp(base);
    }
}
