// Stand-in for Minecraft 1.20.1's BlockSetType (the real game can't be had here): the material set
// of a door or trapdoor, and whether a hand can open it.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * {@code f_278463_} is canOpenByHand: wooden doors open by hand, iron doors only by redstone; a door
 * of the set plays its close or open sound.
 */
public record BlockSetType(String name, boolean f_278463_, SoundEvent doorClose, SoundEvent doorOpen) {
    public static final BlockSetType OAK = new BlockSetType("oak", true, sound("block.wooden_door.close"), sound("block.wooden_door.open"));
    public static final BlockSetType IRON = new BlockSetType("iron", false, sound("block.iron_door.close"), sound("block.iron_door.open"));

    private static SoundEvent sound(String name) {
        return SoundEvent.m_262824_(new ResourceLocation(name));
    }
}
