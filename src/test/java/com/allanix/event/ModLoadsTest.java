/*
 * Starts a single-player game and reads the global registries and loader state afterwards. It
 * confirms the mod's blocks, items, entity types with attributes and particle are registered, and
 * that its items sit in three creative tabs. It also checks that default config files were written
 * and that the network channel exists.
 */
package com.allanix.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.Play;
import com.allanix.registry.ModEntities;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.fml.loading.ModLoader;
import net.minecraftforge.network.NetworkRegistry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J1: after the start the registries hold the mod's entries; J2: both configs written with defaults. */
class ModLoadsTest {
    @Test
    void registriesConfigsAndChannelAfterStart(@TempDir Path dir) throws Exception {
        try (Play play = Play.single(dir)) {
            // Each of these three block ids appears again in the item list below.
            for (String id : List.of("paw_prints", "scratch_marks", "bone_pile")) {
                assertTrue(BuiltInRegistries.BLOCK.containsKey(new ResourceLocation("dexter", id)), id);
            }
            for (String id : List.of("pale_fur", "dexter_spawn_egg", "paw_prints", "scratch_marks", "bone_pile")) {
                assertTrue(BuiltInRegistries.ITEM.containsKey(new ResourceLocation("dexter", id)), id);
            }
            assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(new ResourceLocation("dexter", "dexter")));
            assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(new ResourceLocation("dexter", "mimic_dog")));
            // Attributes are looked up per entity type; null would mean the type was registered
            // without any.
            assertNotNull(ModLoader.ATTRIBUTES.get(ModEntities.DEXTER.get()));
            assertNotNull(ModLoader.ATTRIBUTES.get(ModEntities.MIMIC_DOG.get()));
            // Counts the keys in this registry whose namespace is dexter. 34 has to follow the
            // mod's own entries, so adding or removing one changes it.
            assertEquals(34, BuiltInRegistries.f_256894_.keySet().stream()
                    .filter(k -> k.m_135827_().equals("dexter")).count());
            assertTrue(BuiltInRegistries.PARTICLE_TYPE.containsKey(new ResourceLocation("dexter", "breath")));

            // Each tab must hold exactly these dexter items in this order: the spawn egg in one,
            // the fur in another, the three blocks in a third.
            assertEquals(List.of("dexter:dexter_spawn_egg"), dexterItems(CreativeModeTabs.f_256731_));
            assertEquals(List.of("dexter:pale_fur"), dexterItems(CreativeModeTabs.f_256968_));
            assertEquals(List.of("dexter:bone_pile", "dexter:paw_prints", "dexter:scratch_marks"),
                    dexterItems(CreativeModeTabs.f_256776_));

            String common = Files.readString(dir.resolve("config/dexter-common.toml"));
            // Nothing was set, yet the written file holds these defaults.
            assertTrue(common.contains("dexterEnabled = true") && common.contains("storyLength = 90"), common);
            assertTrue(Files.readString(dir.resolve("config/dexter-client.toml")).contains("analogEffects = true"));
            // The mod's network channel is dexter:main.
            assertNotNull(NetworkRegistry.findChannel(new ResourceLocation("dexter", "main")));
        }
    }

    /**
     * Finds the tab whose key is the given one by identity and returns the ids of its dexter items
     * in tab order. orElseThrow fails if no such tab exists.
     */
    private static List<String> dexterItems(ResourceKey<CreativeModeTab> key) {
        CreativeModeTab tab = CreativeModeTabs.tabs().stream().filter(t -> t.key() == key).findFirst().orElseThrow();
        return tab.items().stream().map(s -> String.valueOf(BuiltInRegistries.ITEM.getKey(s.m_41720_())))
                .filter(id -> id.startsWith("dexter:")).toList();
    }
}
