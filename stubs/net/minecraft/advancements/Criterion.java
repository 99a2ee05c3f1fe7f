// Stand-in for Minecraft 1.20.1's Criterion (the real game can't be had here): one condition of an
// advancement. The mod only builds advancements without any.
package net.minecraft.advancements;

public class Criterion {
    private Criterion() {}
}
