// Stand-in for Minecraft 1.20.1's SoundSource (the real game can't be had here): the volume category a
// sound is played in.
package net.minecraft.sounds;

public enum SoundSource {
    WEATHER("weather"),
    BLOCKS("block"),
    HOSTILE("hostile"),
    NEUTRAL("neutral"),
    PLAYERS("player"),
    AMBIENT("ambient");

    private final String name;

    SoundSource(String name) {
        this.name = name;
    }

    /** The category's name as the options file and the console print it. */
    public String getName() {
        return name;
    }
}
