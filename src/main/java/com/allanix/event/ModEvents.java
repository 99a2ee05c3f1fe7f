/*
 * Registers attribute sets for the mod's two entity types and places the mod's items into three
 * creative tabs. None of the methods carries @SubscribeEvent, so they take effect only once added
 * as listeners on the mod event bus.
 */
package com.allanix.event;

import com.allanix.entity.DexterEntity;
import com.allanix.registry.ModEntities;
import com.allanix.registry.ModItems;

import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

/** Mod-bus subscriptions: attributes and creative-tab contents. */
public final class ModEvents {

    private ModEvents() {}

    public static void onAttributes(EntityAttributeCreationEvent event) {
        // The mimic dog reuses the vanilla wolf attribute builder, so it gets the same base stats
        // as a wolf.
        event.put(ModEntities.DEXTER.get(), DexterEntity.createAttributes().m_22265_());
        event.put(ModEntities.MIMIC_DOG.get(), Wolf.m_30425_().m_22265_());
    }

    public static void onCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        // Tab keys are compared by identity. Each of the three matched tabs gets only its own
        // items, and every other tab gets nothing.
        if (event.getTabKey() == CreativeModeTabs.f_256731_) {
            event.accept(ModItems.DEXTER_SPAWN_EGG);
        } else if (event.getTabKey() == CreativeModeTabs.f_256968_) {
            event.accept(ModItems.PALE_FUR);
        } else if (event.getTabKey() == CreativeModeTabs.f_256776_) {
            // The three items are added in this order, one after another, to the same tab.
            event.accept(ModItems.BONE_PILE);
            event.accept(ModItems.PAW_PRINTS);
            event.accept(ModItems.SCRATCH_MARKS);
        }
    }

    /**
     * Common setup does nothing.
     */
    public static void onCommonSetup(FMLCommonSetupEvent event) {}
}
