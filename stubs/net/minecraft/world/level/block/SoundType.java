// Stand-in for Minecraft 1.20.1's SoundType (the real game can't be had here): the set of sounds a
// block makes, told apart by name.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    /** WOOD (scratch marks, doors, planks). */
    public static final SoundType f_56736_ = new SoundType("wood");
    /** GLASS (glass, glass panes). */
    public static final SoundType f_56744_ = new SoundType("glass");
    /** BONE_BLOCK (bone pile). */
    public static final SoundType f_56724_ = new SoundType("bone_block");
    /** MUD (paw prints). */
    public static final SoundType f_222469_ = new SoundType("mud");
    public static final SoundType GRASS = new SoundType("grass");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType WOOL = new SoundType("wool");
    public static final SoundType SNOW = new SoundType("snow");

    private final String name;
    private final float volume;
    private final float pitch;
    private final SoundEvent stepSound;

    private SoundType(String name) {
        this.name = name;
        this.volume = 1.0f;
        this.pitch = 1.0f;
        this.stepSound = SoundEvent.m_262824_(new ResourceLocation("block." + name + ".step"));
    }

    /** getVolume */
    public float m_56773_() {
        return volume;
    }

    /** getPitch */
    public float m_56774_() {
        return pitch;
    }

    /** getStepSound: the sound of walking on the block. */
    public SoundEvent m_56776_() {
        return stepSound;
    }

    @Override
    public String toString() {
        return name;
    }
}
