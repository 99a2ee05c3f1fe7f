// Stand-in for Minecraft 1.20.1's SynchedEntityData (the real game can't be had here): only what the mod calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.entity.Entity;

/**
 * An entity's synced values, keyed by accessors. Setting a value that differs from the stored one
 * stores a copy and tells the entity (onSyncedDataUpdated).
 */
public class SynchedEntityData {
    /** The last id handed out per entity class; a subclass continues after its nearest superclass. */
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();
    private final Map<Integer, EntityDataAccessor<?>> keys = new HashMap<>();
    /** The source's stored value objects this data last took in copyFrom, so only re-set ones come again. */
    private final Map<Integer, Object> taken = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId: a new accessor for the class, numbered after those of its superclasses. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner,
                                                                  EntityDataSerializer<T> serializer) {
        int id;
        if (LAST_ID.containsKey(owner)) {
            id = LAST_ID.get(owner) + 1;
        } else {
            id = 0;
            for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_ID.containsKey(c)) {
                    id = LAST_ID.get(c) + 1;
                    break;
                }
            }
        }
        LAST_ID.put(owner, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    /** define: the entry's starting value (once per accessor, from defineSynchedData). */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.id())) {
            throw new IllegalArgumentException("Duplicate id " + key.id() + " in " + entity.getClass().getName());
        }
        values.put(key.id(), key.serializer().copy(value));
        keys.put(key.id(), key);
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) {
            throw new IllegalArgumentException("Unknown synced entry " + key.id() + " of " + entity.getClass().getName());
        }
        return (T) values.get(key.id());
    }

    /** set: stores a changed value and calls the entity's onSyncedDataUpdated. */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        T old = m_135370_(key);
        if (!Objects.equals(old, value)) {
            values.put(key.id(), key.serializer().copy(value));
            entity.m_7350_(key);
        }
    }

    /**
     * Takes the values of another entity's data (the server's entity this one is the client's copy of):
     * each entry set there since the last copy goes through set here, so a changed value reaches
     * onSyncedDataUpdated as an update from the server does.
     */
    @SuppressWarnings("unchecked")
    public void copyFrom(SynchedEntityData from) {
        for (Map.Entry<Integer, Object> e : from.values.entrySet()) {
            EntityDataAccessor<Object> key = (EntityDataAccessor<Object>) keys.get(e.getKey());
            if (key != null && taken.get(e.getKey()) != e.getValue()) {
                taken.put(e.getKey(), e.getValue());
                m_135381_(key, e.getValue());
            }
        }
    }
}
