// Stand-in for Minecraft 1.20.1's WalkAnimationState (the real game can't be had here): only what the mod calls.
package net.minecraft.world.entity;

/** The limb swing: a speed that eases toward how fast the entity walks, and a position that speed advances. */
public class WalkAnimationState {
    private float speed;
    private float position;

    /** update(targetSpeed, factor): eases the speed toward the target and advances the swing. */
    public void m_267566_(float targetSpeed, float factor) {
        speed += (targetSpeed - speed) * factor;
        position += speed;
    }

    public float speed() {
        return speed;
    }

    public float position() {
        return position;
    }

    /** Takes another's swing (a client's copy of an entity shows the limbs of the server's). */
    public void copyFrom(WalkAnimationState other) {
        speed = other.speed;
        position = other.position;
    }
}
