// Stand-in for Minecraft 1.20.1's BlockSetType (the real game can't be had here): the material set
// of a door or trapdoor, and whether a hand can open it.
package net.minecraft.world.level.block.state.properties;

/** {@code f_278463_} is canOpenByHand: wooden doors open by hand, iron doors only by redstone. */
public record BlockSetType(String name, boolean f_278463_) {
    public static final BlockSetType OAK = new BlockSetType("oak", true);
    public static final BlockSetType IRON = new BlockSetType("iron", false);
}
