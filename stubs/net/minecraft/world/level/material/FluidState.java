// Stand-in for Minecraft 1.20.1's FluidState (the real game can't be had here): the fluid in a block,
// if any.
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState("empty");
    public static final FluidState WATER = new FluidState("water");

    private final String name;

    private FluidState(String name) {
        this.name = name;
    }

    /** isEmpty: no fluid here. */
    public boolean m_76178_() {
        return this == EMPTY;
    }

    @Override
    public String toString() {
        return name;
    }
}
