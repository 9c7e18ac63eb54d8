/*
 * Loads the bundled enchant descriptions, stored as one JSON array, into EnchantCache and replaces
 * whatever the cache held. loadAll clears the cache, opens the classpath resource and passes the
 * stream to loadFromStream. loadFromStream sends each object element through EnchantParser and
 * stores each accepted record under its id. A missing resource or any exception is logged as a
 * warning and never thrown, so callers always return normally.
 */
package com.zenralin.lucidenchants.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenralin.lucidenchants.LucidEnchantsMod;
import com.zenralin.lucidenchants.cache.EnchantCache;
import com.zenralin.lucidenchants.model.EnchantData;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class EnchantDataLoader {
    private static final String DATA_PATH = "/data/lucidenchants/enchants.json";

    private EnchantDataLoader() {
    }

    public static void loadAll() {
        // The cache is cleared before the resource is opened, so a missing or unreadable file
        // leaves it empty rather than holding stale data.
        EnchantCache.clear();

        try (InputStream stream = EnchantDataLoader.class.getResourceAsStream(DATA_PATH)) {
            if (stream == null) {
                LucidEnchantsMod.LOGGER.warn("[LucidEnchants] Missing enchant data at {}", DATA_PATH);
                return;
            }

            loadFromStream(stream);
        } catch (Exception exception) {
            LucidEnchantsMod.LOGGER.warn("[LucidEnchants] Failed to load enchant data", exception);
        }
    }

    private static void loadFromStream(InputStream stream) {
        int loadedCount = 0;
        // If the top-level value is not an array, this throws before anything is stored; loadAll
        // logs the exception and the cache stays empty.
        JsonArray array = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement element : array) {
            if (!element.isJsonObject()) {
                continue;
            }

            EnchantData data = EnchantParser.parse(element.getAsJsonObject());
            if (data == null) {
                continue;
            }

            EnchantCache.put(data.id(), data);
            // This counts accepted entries, not distinct ids, so a repeated id is counted each
            // time it appears.
            loadedCount++;
        }

        LucidEnchantsMod.LOGGER.info("[LucidEnchants] Loaded {} enchants", loadedCount);
    }
}
