// Stand-in for Minecraft 1.20.1's Tag (the real game can't be had here): only what the mod and the stand-in need.
package net.minecraft.nbt;

/**
 * One value of the tag tree. Type ids, as the mod passes them (e.g. getList(name, 10)):
 * 1 byte, 3 int, 4 long, 5 float, 8 string, 9 list, 10 compound, 11 int array, 12 long array.
 */
public interface Tag {
    /** This tag's type id. */
    byte getId();
}
