// Stand-in for the Fabric loader (written for this project, not the real one).
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The loader: every {@code fabric.mod.json} on the classpath is a mod, in classpath order.
 * {@code -Dfabric.skipMods=id1,id2} leaves mods out (read at start; {@code isModLoaded} also reads its value at the
 * time of the call, so a run can leave a mod out later); {@code -Dfabric.configDir} sets the config dir.
 */
public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private Map<String, JsonObject> mods;
    private final Map<String, Object> instances = new HashMap<>();

    private FabricLoaderImpl() {
    }

    /** The loaded mods by id, in discovery order; found on first use. */
    private synchronized Map<String, JsonObject> mods() {
        if (mods == null) {
            Set<String> skipped = skippedMods();
            Map<String, JsonObject> found = new LinkedHashMap<>();
            try {
                for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                        String id = mod.get("id").getAsString();
                        if (!skipped.contains(id)) {
                            found.putIfAbsent(id, mod);
                        }
                    } catch (RuntimeException e) {
                        throw new IllegalStateException("Bad fabric.mod.json at " + url, e);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            mods = found;
        }
        return mods;
    }

    private static Set<String> skippedMods() {
        Set<String> skipped = new TreeSet<>();
        for (String id : System.getProperty("fabric.skipMods", "").split(",")) {
            skipped.add(id.trim());
        }
        return skipped;
    }

    @Override
    public Path getConfigDir() {
        return Path.of(System.getProperty("fabric.configDir", "config")).toAbsolutePath();
    }

    @Override
    public boolean isModLoaded(String id) {
        return mods().containsKey(id) && !skippedMods().contains(id);
    }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        return getEntrypoints(null, key, type);
    }

    /** The entrypoints of one mod by its id ({@code null}: of every mod). */
    public synchronized <T> List<T> getEntrypoints(String modId, String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Map.Entry<String, JsonObject> mod : mods().entrySet()) {
            JsonObject entrypoints = modId == null || modId.equals(mod.getKey()) ? mod.getValue().getAsJsonObject("entrypoints") : null;
            if (entrypoints == null || !entrypoints.has(key)) {
                continue;
            }
            for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
                String className = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                result.add(type.cast(instances.computeIfAbsent(className, FabricLoaderImpl::instantiate)));
            }
        }
        return result;
    }

    private static Object instantiate(String className) {
        try {
            return Class.forName(className, true, ClassLoader.getSystemClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + className, e);
        }
    }

    /** The mixin config resources named by the loaded mods' {@code "mixins"} arrays (server-only ones left out). */
    public List<String> mixinConfigs() {
        List<String> configs = new ArrayList<>();
        for (JsonObject mod : mods().values()) {
            if (!mod.has("mixins")) {
                continue;
            }
            for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                if (!entry.isJsonObject()) {
                    configs.add(entry.getAsString());
                    continue;
                }
                JsonElement environment = entry.getAsJsonObject().get("environment");
                if (environment == null || !environment.getAsString().equals("server")) {
                    configs.add(entry.getAsJsonObject().get("config").getAsString());
                }
            }
        }
        return configs;
    }
}
