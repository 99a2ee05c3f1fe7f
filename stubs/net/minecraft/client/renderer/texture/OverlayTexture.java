// Stand-in for Minecraft 1.20.1's OverlayTexture (the real game can't be had here): only what the mod reads.
package net.minecraft.client.renderer.texture;

/** Packed overlay coordinates: u is the white flash, v the red hurt tint. */
public final class OverlayTexture {
    /** NO_OVERLAY: no flash, no hurt tint */
    public static final int f_118083_ = pack(0, 10);

    private OverlayTexture() {}

    /** u in the low 16 bits, v in the high 16 bits; v 3 is the hurt tint, 10 none. */
    public static int pack(int u, int v) {
        return u | v << 16;
    }
}
