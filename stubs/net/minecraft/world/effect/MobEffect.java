// Stand-in for Minecraft 1.20.1's MobEffect (the real game can't be had here): only what the mod calls.
package net.minecraft.world.effect;

/** A status effect kind (darkness, nausea...). */
public class MobEffect {
    private final String name;

    MobEffect(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
