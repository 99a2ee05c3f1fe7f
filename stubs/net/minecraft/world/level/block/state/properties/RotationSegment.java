// Stand-in for Minecraft 1.20.1's RotationSegment (the real game can't be had here): a yaw as one
// of the 16 steps a standing sign can face.
package net.minecraft.world.level.block.state.properties;

public final class RotationSegment {
    private RotationSegment() {
    }

    /** convertToSegment: yaw in degrees (0 = south) to a step 0..15, each step 22.5 degrees. */
    public static int m_246374_(float yaw) {
        return Math.floorMod(Math.round(yaw / 22.5f), 16);
    }
}
