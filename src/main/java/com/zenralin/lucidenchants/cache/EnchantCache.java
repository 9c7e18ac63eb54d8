/*
 * Process-wide registry of enchantment data keyed by id, iterated in insertion order.
 */
package com.zenralin.lucidenchants.cache;

import com.zenralin.lucidenchants.model.EnchantData;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class EnchantCache {
    private static final Map<String, EnchantData> CACHE = new LinkedHashMap<>();

    private EnchantCache() {
    }

    public static void put(String id, EnchantData data) {
        // Putting an id that is already present replaces its data but keeps its original position
        // in iteration order.
        CACHE.put(id, data);
    }

    public static Optional<EnchantData> get(String id) {
        return Optional.ofNullable(CACHE.get(id));
    }

    public static Collection<EnchantData> values() {
        // Returns an unmodifiable snapshot, so later puts or clears don't change it; List.copyOf
        // throws if any stored value is null.
        return List.copyOf(CACHE.values());
    }

    public static void clear() {
        CACHE.clear();
    }
}
