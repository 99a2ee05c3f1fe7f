// Stand-in for Minecraft 1.20.1's CollisionContext (the real game can't be had here): who a shape is
// asked for. The stand-in's shapes do not depend on it.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() {
    };

    static CollisionContext empty() {
        return EMPTY;
    }
}
