/*
 * Cross-checks the mod's assets against its code and registries. The lang test scans the Java
 * sources with the KEY pattern and adds keys for the built-up names and for every block, entity
 * and non-block item this mod registers. It then requires each key to be in en_us.json. The sound
 * test requires each of the mod's registered sounds to be in sounds.json with an .ogg file behind
 * every entry, and then checks the mod id and version the loader reports.
 */
package com.allanix.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allanix.DexterMod;
import com.allanix.Play;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.RegistryStore;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraftforge.fml.loading.ModLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The resources the mod's code names: its lang keys, its sounds, its mods.toml. */
class ResourcesTest {
    /** Component.translatable("dexter...") with a literal key, or a key built by appending to one. */
    private static final Pattern KEY = Pattern.compile("m_2371(?:15|10)_\\(\\s*\"(dexter\\.[^\"]*)\"\\s*(\\+)?");

    /**
     * Loads a classpath resource as a JSON object. A missing resource fails with its path before
     * any parsing.
     */
    private static JsonObject json(String resource) {
        InputStream in = ResourcesTest.class.getClassLoader().getResourceAsStream(resource);
        assertNotNull(in, resource);
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Keeps the registry ids whose m_135827_ equals MODID and returns their m_135815_ strings,
     * sorted.
     */
    private static List<String> ids(RegistryStore<?> registry) {
        return registry.keySet().stream().filter(id -> id.m_135827_().equals(DexterMod.MODID))
                .map(ResourceLocation::m_135815_).sorted().toList();
    }

    @Test
    void everyKeyTheCodeNamesIsTranslated(@TempDir Path dir) throws IOException {
        try (Play play = Play.single(dir)) {
            Set<String> lang = json("assets/dexter/lang/en_us.json").keySet();
            List<String> keys = new ArrayList<>();
            // Path.of is relative here, so the scan needs the working directory to be the project
            // root.
            try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
                for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                    Matcher m = KEY.matcher(Files.readString(f));
                    while (m.find()) {
                        // Group 2 is a trailing +. m_237115_("dexter.toast." + i) yields the
                        // prefix "dexter.toast." with group 2 set. A closed literal key leaves
                        // group 2 null and is collected as it is.
                        if (m.group(2) == null) {
                            keys.add(m.group(1));
                        } else {    // the built keys: FakeToast's four toasts, FinaleEvents' three endings
                            assertTrue(Set.of("dexter.toast.", "dexter.ending.").contains(m.group(1)), f + ": " + m.group(1));
                        }
                    }
                }
            }
            assertTrue(keys.contains("dexter.message.dog_on_bed"), keys::toString);   // the scan finds them
            // The two allowed prefixes are expanded by hand: toasts 0 to 3 give 8 keys and the
            // three endings give 6 more.
            for (int i = 0; i <= 3; i++) keys.addAll(List.of("dexter.toast." + i + ".title", "dexter.toast." + i + ".desc"));
            for (String e : List.of("home", "good_boy", "dawn")) {
                keys.addAll(List.of("dexter.ending." + e + ".title", "dexter.ending." + e + ".subtitle"));
            }
            ids(BuiltInRegistries.BLOCK).forEach(id -> keys.add("block.dexter." + id));
            ids(BuiltInRegistries.ENTITY_TYPE).forEach(id -> keys.add("entity.dexter." + id));
            ids(BuiltInRegistries.ITEM).stream()      // a block's item is named by its block
                    .filter(id -> !(BuiltInRegistries.ITEM.get(DexterMod.id(id)) instanceof BlockItem))
                    .forEach(id -> keys.add("item.dexter." + id));
            // Comparing against an empty list makes a failure print every missing key at once.
            assertEquals(List.of(), keys.stream().filter(k -> !lang.contains(k)).toList());
        }
    }

    @Test
    void everySoundHasAFileAndTheLoaderReadsModsToml(@TempDir Path dir) {
        try (Play play = Play.single(dir)) {
            JsonObject sounds = json("assets/dexter/sounds.json");
            List<String> sound = ids(BuiltInRegistries.f_256894_);
            // The count must match exactly, so adding or removing a sound means changing 34.
            assertEquals(34, sound.size(), sound::toString);
            for (String id : sound) {
                assertTrue(sounds.has(id), id + " is not in sounds.json");
                for (JsonElement e : sounds.getAsJsonObject(id).getAsJsonArray("sounds")) {
                    // An entry in sounds.json is either a plain string or an object whose name
                    // field holds the location. Each one must resolve to an .ogg resource on the
                    // classpath.
                    ResourceLocation file = new ResourceLocation(e.isJsonObject() ? e.getAsJsonObject().get("name").getAsString() : e.getAsString());
                    String path = "assets/" + file.m_135827_() + "/sounds/" + file.m_135815_() + ".ogg";
                    assertNotNull(ResourcesTest.class.getClassLoader().getResource(path), id + ": " + path);
                }
            }
            assertEquals(DexterMod.MODID, ModLoader.modId());
            assertEquals("1.0.0", ModLoader.version());
        }
    }
}
