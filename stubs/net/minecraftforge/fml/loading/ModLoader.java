// Stand-in for Forge's mod loader (Forge can't be had here): finds the mod by its META-INF/mods.toml,
// scans its classes for @Mod and @Mod.EventBusSubscriber, constructs it, subscribes its classes,
// creates the registered entries, loads its configs and posts the mod-bus events in Forge's order.
package net.minecraftforge.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import org.slf4j.Logger;

public final class ModLoader {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** Packages of the stand-in itself, which the scan leaves out. */
    private static final List<String> HOST_PACKAGES = List.of("net/minecraft/", "net/minecraftforge/", "com/mojang/", "de/maxhenkel/");

    /** The attributes each of the mod's living entity types is created with, as the mod gave them. */
    public static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> ATTRIBUTES = new HashMap<>();

    private static String modId;
    private static String version;
    private static List<Class<?>> modClasses;
    private static boolean loaded;

    private ModLoader() {}

    /**
     * Loads the mod once per process for the given side: constructs it, subscribes its classes, creates
     * its registry entries, loads its configs from gameDir/config and posts the common mod-bus events.
     * The extra events (the client's registration events) are posted on the MOD bus after common setup.
     */
    public static synchronized void load(Dist dist, Path gameDir, List<Supplier<? extends Event>> sideEvents) {
        if (loaded) {
            return;
        }
        loaded = true;
        FMLEnvironment.dist = dist;
        FMLPaths.setGameDir(gameDir);
        List<Class<?>> mods = annotatedWith(Mod.class);
        if (mods.isEmpty()) {
            throw new IllegalStateException("No @Mod class found beside META-INF/mods.toml");
        }
        for (Class<?> c : mods) {
            LOGGER.info("Loading mod {} {} ({})", modId, version, c.getName());
            construct(c);
        }
        for (Class<?> c : annotatedWith(Mod.EventBusSubscriber.class)) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (Arrays.asList(sub.value()).contains(dist)) {
                sub.bus().bus().register(c);
            }
        }
        DeferredRegister.registerAll();
        ModLoadingContext.get().loadConfigs(gameDir.resolve("config"), dist);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.post(new EntityAttributeCreationEvent(ATTRIBUTES));
        for (CreativeModeTab tab : CreativeModeTabs.tabs()) {
            modBus.post(new BuildCreativeModeTabContentsEvent(tab));
        }
        modBus.post(new FMLCommonSetupEvent());
        for (Supplier<? extends Event> e : sideEvents) {
            modBus.post(e.get());
        }
    }

    public static String modId() {
        scan();
        return modId;
    }

    public static String version() {
        scan();
        return version;
    }

    /** The mod's own classes (not the stand-in's) that carry the annotation, loaded without initialising them. */
    public static List<Class<?>> annotatedWith(Class<? extends Annotation> annotation) {
        List<Class<?>> out = new ArrayList<>();
        for (Class<?> c : scan()) {
            if (c.isAnnotationPresent(annotation)) {
                out.add(c);
            }
        }
        return out;
    }

    private static void construct(Class<?> c) {
        try {
            c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + c.getName(), e);
        }
    }

    private static synchronized List<Class<?>> scan() {
        if (modClasses != null) {
            return modClasses;
        }
        List<Class<?>> found = new ArrayList<>();
        try {
            Enumeration<URL> tomls = ModLoader.class.getClassLoader().getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                readModsToml(url);
                Path root = Path.of(url.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                        String name = root.relativize(p).toString().replace('\\', '/');
                        if (HOST_PACKAGES.stream().noneMatch(name::startsWith)) {
                            load(name.substring(0, name.length() - 6).replace('/', '.'), found);
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the mod's classes", e);
        }
        modClasses = found;
        return found;
    }

    private static void load(String className, List<Class<?>> into) {
        try {
            into.add(Class.forName(className, false, ModLoader.class.getClassLoader()));
        } catch (ClassNotFoundException | LinkageError e) {
            LOGGER.debug("Skipping {}: {}", className, e.toString());
        }
    }

    private static void readModsToml(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            Config toml = new TomlParser().parse(in);
            List<Config> mods = toml.get("mods");
            modId = mods.get(0).get("modId");
            version = mods.get(0).get("version");
        }
    }
}
