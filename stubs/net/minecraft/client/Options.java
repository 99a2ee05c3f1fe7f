// Stand-in for Minecraft 1.20.1's Options (the real game can't be had here): the client's settings and
// controls the mod touches.
package net.minecraft.client;

/** The client's options. */
public class Options {
    /** hideGui (F1): the HUD is not drawn while true */
    public boolean f_92062_;
    /** keyUp: walk forward */
    public final KeyMapping f_92085_ = new KeyMapping("key.forward");
    /** keyShift: sneak */
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak");
}
