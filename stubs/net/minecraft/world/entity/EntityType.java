// Stand-in for Minecraft 1.20.1's EntityType (the real game can't be had here): only what the mod calls,
// plus the vanilla types the mod and the console need (each registered in BuiltInRegistries.ENTITY_TYPE).
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A kind of entity: how to make one, its size and its category. */
public class EntityType<T extends Entity> {

    /** Makes a new entity of the type in a level. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /** WOLF */
    public static final EntityType<Wolf> f_20499_ = vanilla("wolf", Wolf::new, MobCategory.CREATURE, 0.6F, 0.85F);
    /** CAT */
    public static final EntityType<Cat> f_20553_ = vanilla("cat", Cat::new, MobCategory.CREATURE, 0.6F, 0.7F);
    /** SHEEP */
    public static final EntityType<Sheep> f_20520_ = vanilla("sheep", Sheep::new, MobCategory.CREATURE, 0.9F, 1.3F);
    public static final EntityType<Cow> COW = vanilla("cow", Cow::new, MobCategory.CREATURE, 0.9F, 1.4F);
    public static final EntityType<Pig> PIG = vanilla("pig", Pig::new, MobCategory.CREATURE, 0.9F, 0.9F);
    public static final EntityType<Chicken> CHICKEN = vanilla("chicken", Chicken::new, MobCategory.CREATURE, 0.4F, 0.7F);
    public static final EntityType<IronGolem> IRON_GOLEM = vanilla("iron_golem", IronGolem::new, MobCategory.MISC, 1.4F, 2.7F);
    public static final EntityType<Villager> VILLAGER = vanilla("villager", Villager::new, MobCategory.MISC, 0.6F, 1.95F);
    public static final EntityType<Zombie> ZOMBIE = vanilla("zombie", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Spider> SPIDER = vanilla("spider", Spider::new, MobCategory.MONSTER, 1.4F, 0.9F);
    public static final EntityType<Creeper> CREEPER = vanilla("creeper", Creeper::new, MobCategory.MONSTER, 0.6F, 1.7F);
    public static final EntityType<ItemEntity> ITEM = vanilla("item", ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F);
    /** Players are made by the server for each connection, never from the type. */
    public static final EntityType<Player> PLAYER = vanilla("player", null, MobCategory.MISC, 0.6F, 1.8F);

    @Nullable private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final String id;
    private final int trackingRange;
    private final int updateInterval;

    private EntityType(@Nullable EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions,
                       String id, int trackingRange, int updateInterval) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.id = id;
        this.trackingRange = trackingRange;
        this.updateInterval = updateInterval;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, @Nullable EntityFactory<T> factory,
                                                            MobCategory category, float width, float height) {
        EntityType<T> type = new EntityType<>(factory, category, EntityDimensions.m_20395_(width, height),
                "minecraft:" + name, 8, 3);
        return BuiltInRegistries.ENTITY_TYPE.register(new ResourceLocation("minecraft", name), type);
    }

    /** create(level): a new entity of this type, not yet added to the level; null for players. */
    @Nullable
    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    /** getDimensions */
    public EntityDimensions m_20680_() {
        return dimensions;
    }

    /** getCategory */
    public MobCategory m_20674_() {
        return category;
    }

    /** The type's id, e.g. minecraft:wolf or dexter:dexter. */
    public ResourceLocation key() {
        ResourceLocation registered = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return registered != null ? registered : new ResourceLocation(id);
    }

    /** getDescription: the type's translated name. */
    public Component m_20676_() {
        ResourceLocation k = key();
        return Component.m_237115_("entity." + k.m_135827_() + "." + k.m_135815_());
    }

    @Override
    public String toString() {
        return key().toString();
    }

    /** Builds an entity type as the mod's registry does. */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private int trackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        /** of(factory, category) */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** sized(width, height) */
        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        /** clientTrackingRange: in chunks, how far clients are told about the entity. */
        public Builder<T> m_20702_(int chunks) {
            this.trackingRange = chunks;
            return this;
        }

        /** updateInterval: ticks between position updates sent to clients. */
        public Builder<T> m_20717_(int ticks) {
            this.updateInterval = ticks;
            return this;
        }

        /** build(id) */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, dimensions, id, trackingRange, updateInterval);
        }
    }

}
