// Stand-in for Minecraft 1.20.1's DyeColor (the real game can't be had here): the dye colours the mod
// uses (collars, a kitten's collar), with the colour they tint.
package net.minecraft.world.item;

public enum DyeColor {
    RED(0xB02E26),
    PINK(0xF38BAA);

    private final float[] diffuse;

    DyeColor(int rgb) {
        this.diffuse = new float[] {((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f};
    }

    /** getTextureDiffuseColors: red, green, blue in 0..1 (a copy). */
    public float[] m_41068_() {
        return diffuse.clone();
    }
}
