// Stand-in for Minecraft 1.20.1's EntityDataAccessor (the real game can't be had here): only what the mod calls.
package net.minecraft.network.syncher;

/** The key of one synced entry: its id within the entity's class chain and how its value is copied. */
public final class EntityDataAccessor<T> {
    private final int id;
    private final EntityDataSerializer<T> serializer;

    EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    int id() {
        return id;
    }

    EntityDataSerializer<T> serializer() {
        return serializer;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EntityDataAccessor<?> a && a.id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "EntityDataAccessor[" + id + "]";
    }
}
