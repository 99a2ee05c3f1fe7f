// Stand-in for Forge's ForgeRegistries (Forge can't be had here): the registries the mod adds entries to.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.RegistryStore;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** Each is a view of the BuiltInRegistries store of the same kind. */
public final class ForgeRegistries {
    /** Every registry below, in the order DeferredRegister.registerAll() fills them: blocks before items. */
    static final List<IForgeRegistry<?>> ORDER = new ArrayList<>();

    public static final IForgeRegistry<Block> BLOCKS = create(BuiltInRegistries.BLOCK);
    public static final IForgeRegistry<Item> ITEMS = create(BuiltInRegistries.ITEM);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = create(BuiltInRegistries.f_256894_);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = create(BuiltInRegistries.ENTITY_TYPE);
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = create(BuiltInRegistries.PARTICLE_TYPE);

    private ForgeRegistries() {}

    private static <T> IForgeRegistry<T> create(RegistryStore<T> store) {
        IForgeRegistry<T> registry = new ForgeRegistry<>(store);
        ORDER.add(registry);
        return registry;
    }
}
