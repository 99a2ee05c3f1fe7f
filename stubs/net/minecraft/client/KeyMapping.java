// Stand-in for Minecraft 1.20.1's KeyMapping (the real game can't be had here): one control and whether
// it is held.
package net.minecraft.client;

/** A named control (key.forward, key.sneak) that is held or not. */
public class KeyMapping {
    private final String name;
    private volatile boolean down;

    public KeyMapping(String name) {
        this.name = name;
    }

    /** setDown: presses (true) or releases (false) the key */
    public void m_7249_(boolean down) {
        this.down = down;
    }

    public boolean isDown() {
        return down;
    }

    public String name() {
        return name;
    }
}
