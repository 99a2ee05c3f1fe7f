// Stand-in for Minecraft 1.20.1's DefaultAttributes (the real game can't be had here): which attributes
// each entity type has, the vanilla ones here and the mod's from EntityAttributeCreationEvent.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraftforge.fml.loading.ModLoader;

public final class DefaultAttributes {
    private DefaultAttributes() {}

    /**
     * Holds only the twelve types listed below, whereas the game gives attributes to every living
     * entity type. Some entries also carry fewer attributes than the game's; the player, for one,
     * gets no attack speed or luck here.
     */
    private static final Map<EntityType<?>, AttributeSupplier> VANILLA = new HashMap<>();

    static {
        VANILLA.put(EntityType.f_20499_, Wolf.m_30425_().m_22265_());
        VANILLA.put(EntityType.f_20553_, animal(10.0, 0.3).m_22268_(Attributes.f_22281_, 3.0).m_22265_());
        VANILLA.put(EntityType.f_20520_, animal(8.0, 0.23).m_22265_());
        VANILLA.put(EntityType.COW, animal(10.0, 0.2).m_22265_());
        VANILLA.put(EntityType.PIG, animal(10.0, 0.25).m_22265_());
        VANILLA.put(EntityType.CHICKEN, animal(4.0, 0.25).m_22265_());
        VANILLA.put(EntityType.IRON_GOLEM, animal(100.0, 0.25).m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22281_, 15.0).m_22265_());
        VANILLA.put(EntityType.VILLAGER, animal(20.0, 0.5).m_22268_(Attributes.f_22277_, 48.0).m_22265_());
        VANILLA.put(EntityType.ZOMBIE, animal(20.0, 0.23).m_22268_(Attributes.f_22277_, 35.0)
                .m_22268_(Attributes.f_22281_, 3.0).m_22268_(Attributes.f_22284_, 2.0).m_22265_());
        VANILLA.put(EntityType.SPIDER, animal(16.0, 0.3).m_22268_(Attributes.f_22281_, 2.0).m_22265_());
        VANILLA.put(EntityType.CREEPER, animal(20.0, 0.25).m_22265_());
        VANILLA.put(EntityType.PLAYER, new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.1).m_22268_(Attributes.f_22281_, 1.0)
                .m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22278_).m_22265_());
    }

    private static AttributeSupplier.Builder animal(double maxHealth, double speed) {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, maxHealth).m_22268_(Attributes.f_22279_, speed);
    }

    /** The type's attributes: the mod's (given to EntityAttributeCreationEvent) or the vanilla ones. */
    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier modded = ModLoader.ATTRIBUTES.get(type);
        if (modded != null) {
            return modded;
        }
        AttributeSupplier vanilla = VANILLA.get(type);
        if (vanilla == null) {
            throw new IllegalStateException("No attributes for " + type
                    + " (the mod gives them in EntityAttributeCreationEvent)");
        }
        return vanilla;
    }
}
