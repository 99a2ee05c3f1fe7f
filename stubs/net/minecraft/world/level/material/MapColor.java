// Stand-in for Minecraft 1.20.1's MapColor (the real game can't be had here): the colour a block
// shows on a map.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0x000000);
    public static final MapColor STONE = new MapColor(0x707070);
    /** The brown of dirt (paw prints). */
    public static final MapColor f_283762_ = new MapColor(0x976D4D);
    /** The brown of wood (scratch marks). */
    public static final MapColor f_283748_ = new MapColor(0x8F7748);
    /** The pale yellow of sand and bone (bone pile). */
    public static final MapColor f_283761_ = new MapColor(0xF7E9A3);

    /** The colour as 0xRRGGBB. */
    public final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
