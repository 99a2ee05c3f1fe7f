// Stand-in for Minecraft 1.20.1's BuiltInRegistries (the real game can't be had here): the registries
// the mod reads, each a RegistryStore that the vanilla holders (Items, SoundEvents, ParticleTypes) and
// H3's ForgeRegistries / DeferredRegister fill, so an entry is found by id from either side.
package net.minecraft.core.registries;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.animal.CatVariant;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    /** SOUND_EVENT: every sound, vanilla and the mod's. */
    public static final RegistryStore<SoundEvent> f_256894_ = new RegistryStore<>(new ResourceLocation("sound_event"));
    /** CAT_VARIANT: the cat coats; CatVariant registers its own variants here. */
    public static final RegistryStore<CatVariant> f_256754_ = new RegistryStore<>(new ResourceLocation("cat_variant"));
    /** Every item, vanilla and the mod's (found by id by the console's "hold ITEM"). */
    public static final RegistryStore<Item> ITEM = new RegistryStore<>(new ResourceLocation("item"));
    /** Every particle type, vanilla and the mod's. */
    public static final RegistryStore<ParticleType<?>> PARTICLE_TYPE = new RegistryStore<>(new ResourceLocation("particle_type"));
    /** Every block, vanilla and the mod's (added by H3 for ForgeRegistries.BLOCKS). */
    public static final RegistryStore<net.minecraft.world.level.block.Block> BLOCK = new RegistryStore<>(new ResourceLocation("block"));
    /** Every entity type, vanilla and the mod's (added by H3 for ForgeRegistries.ENTITY_TYPES). */
    public static final RegistryStore<net.minecraft.world.entity.EntityType<?>> ENTITY_TYPE = new RegistryStore<>(new ResourceLocation("entity_type"));

    static {
        // The vanilla holders register their entries when first loaded; load them now so that a
        // look-up by id finds them even before anything names one of their fields.
        bootstrap(net.minecraft.sounds.SoundEvents.class);
        bootstrap(net.minecraft.world.item.Items.class);
        bootstrap(net.minecraft.core.particles.ParticleTypes.class);
        bootstrap(CatVariant.class);
        bootstrap(net.minecraft.world.level.block.Blocks.class); // added by W2: the vanilla blocks
        bootstrap(net.minecraft.world.entity.EntityType.class); // added by W1: the vanilla entity types
    }

    private static void bootstrap(Class<?> holder) {
        try {
            Class.forName(holder.getName(), true, holder.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
