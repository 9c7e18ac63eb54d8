// Stand-in for Minecraft's I18n (written for this project): en_us from every assets/*/lang/en_us.json on the classpath.
package net.minecraft.client.resources.language;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

public final class I18n {
    private static final String LANG_FILE = "lang/en_us.json";
    private static Map<String, String> language;

    private I18n() {
    }

    public static boolean exists(String key) {
        return language().containsKey(key);
    }

    /** A missing key reads as itself; arguments fill %s and %d as String.format does. */
    public static String get(String key, Object... args) {
        String text = language().getOrDefault(key, key);
        try {
            return args.length == 0 ? text : String.format(text, args);
        } catch (IllegalFormatException exception) {
            return "Format error: " + text;
        }
    }

    /** Reads every language file again, as a resource reload does. */
    public static synchronized void reload() {
        Map<String, String> loaded = new HashMap<>();
        try {
            // Only the assets roots visible to the system class loader are read, and a key found
            // in several files keeps the value from the last file read. The game instead builds
            // its language table from the loaded resource packs, in pack order, with the selected
            // language over en_us.
            for (URL root : Collections.list(ClassLoader.getSystemClassLoader().getResources("assets"))) {
                for (URL file : langFiles(root)) {
                    try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                        JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
                        object.entrySet().forEach(entry -> loaded.put(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            }
        } catch (Exception exception) {
            throw new IllegalStateException("Failed to load language files", exception);
        }
        language = loaded;
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            reload();
        }
        return language;
    }

    private static List<URL> langFiles(URL assetsRoot) throws IOException, java.net.URISyntaxException {
        List<URL> files = new ArrayList<>();
        if ("jar".equals(assetsRoot.getProtocol())) {
            JarFile jar = ((JarURLConnection) assetsRoot.openConnection()).getJarFile();
            String base = assetsRoot.toString().substring(0, assetsRoot.toString().indexOf("!/") + 2);
            jar.stream().map(entry -> entry.getName())
                .filter(name -> name.matches("assets/[^/]+/" + LANG_FILE))
                .sorted()
                .forEach(name -> files.add(url(base + name)));
            return files;
        }
        try (var namespaces = Files.list(Path.of(assetsRoot.toURI()))) {
            for (Path namespace : namespaces.sorted().toList()) {
                Path file = namespace.resolve(LANG_FILE);
                if (Files.isRegularFile(file)) {
                    files.add(file.toUri().toURL());
                }
            }
        }
        return files;
    }

    private static URL url(String text) {
        try {
            return new URL(text);
        } catch (java.net.MalformedURLException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
