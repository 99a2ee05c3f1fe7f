// Stand-in for the Simple Voice Chat mod's server side (it can't be had here): the host that runs voice chat plugins.
package de.maxhenkel.voicechat.host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds the classes carrying an annotation by reading the class files on the class path
 * (directories and jars). A class file is loaded only when its bytes name the annotation; a class
 * that then fails to load is skipped.
 */
final class PluginScanner {
    private static final Logger LOGGER = LoggerFactory.getLogger("voicechat");

    private PluginScanner() {}

    static List<Class<?>> find(Class<? extends Annotation> annotation, ClassLoader loader) {
        // The annotation's descriptor, as it sits in the constant pool of a class annotated with it.
        String marker = "L" + annotation.getName().replace('.', '/') + ";";
        Set<String> names = new TreeSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (entry.isEmpty()) {
                continue;
            }
            Path path = Path.of(entry);
            try {
                if (Files.isDirectory(path)) {
                    scanDirectory(path, marker, names);
                } else if (entry.endsWith(".jar") && Files.isRegularFile(path)) {
                    scanJar(path, marker, names);
                }
            } catch (IOException ex) {
                LOGGER.warn("[voice] could not scan {}", entry, ex);
            }
        }
        List<Class<?>> found = new ArrayList<>();
        for (String name : names) {
            try {
                Class<?> c = Class.forName(name, false, loader);
                if (c.isAnnotationPresent(annotation)) {
                    found.add(c);
                }
            } catch (ClassNotFoundException | LinkageError ex) {
                LOGGER.debug("[voice] skipped {}", name, ex);
            }
        }
        return found;
    }

    private static void scanDirectory(Path root, String marker, Set<String> names) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String rel = root.relativize(file).toString().replace(File.separatorChar, '/');
                if (isClass(rel) && mentions(Files.readAllBytes(file), marker)) {
                    names.add(className(rel));
                }
            }
        }
    }

    private static void scanJar(Path jar, String marker, Set<String> names) throws IOException {
        try (JarFile file = new JarFile(jar.toFile())) {
            Enumeration<JarEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                JarEntry e = entries.nextElement();
                if (e.isDirectory() || !isClass(e.getName())) {
                    continue;
                }
                try (InputStream in = file.getInputStream(e)) {
                    if (mentions(in.readAllBytes(), marker)) {
                        names.add(className(e.getName()));
                    }
                }
            }
        }
    }

    private static boolean isClass(String path) {
        return path.endsWith(".class") && !path.endsWith("module-info.class") && !path.startsWith("META-INF/");
    }

    private static boolean mentions(byte[] classFile, String marker) {
        return new String(classFile, StandardCharsets.ISO_8859_1).contains(marker);
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }
}
