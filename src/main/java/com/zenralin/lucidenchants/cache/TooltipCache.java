/*
 * Stores finished tooltip lines for each enchantment, level and layer under one string key. warm
 * rebuilds the whole cache from a collection of enchantments by calling TooltipBuilder for each
 * combination, while get and put let callers read entries and add them on demand.
 */
package com.zenralin.lucidenchants.cache;

import com.zenralin.lucidenchants.model.EnchantData;
import com.zenralin.lucidenchants.ui.TooltipBuilder;
import com.zenralin.lucidenchants.ui.TooltipLayer;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.Component;

public final class TooltipCache {
    private static final Map<String, List<Component>> CACHE = new HashMap<>();

    private TooltipCache() {
    }

    public static void warm(Collection<EnchantData> enchants) {
        // Clears first, so afterwards the cache holds only the given enchantments, not a merge
        // with earlier entries.
        invalidate();
        for (EnchantData enchant : enchants) {
            warmEnchant(enchant);
        }
    }

    public static Optional<List<Component>> get(String key) {
        return Optional.ofNullable(CACHE.get(key));
    }

    public static void put(String key, List<Component> lines) {
        // Stores an unmodifiable copy, so a caller that later changes its own list can't alter the
        // cached lines; null elements are rejected by List.copyOf.
        CACHE.put(key, List.copyOf(lines));
    }

    public static String key(String id, int level, TooltipLayer layer) {
        // For id "sharpness" and level 3 the key is "sharpness:3:" followed by the layer's
        // constant name.
        return id + ":" + level + ":" + layer.name();
    }

    public static void invalidate() {
        CACHE.clear();
    }

    private static void warmEnchant(EnchantData enchant) {
        // Levels run from 1 to maxLevel inclusive, so maxLevel 5 with n layers adds 5n entries,
        // and a maxLevel below 1 adds none.
        for (int level = 1; level <= enchant.maxLevel(); level++) {
            for (TooltipLayer layer : TooltipLayer.values()) {
                put(key(enchant.id(), level, layer), TooltipBuilder.build(enchant, layer, level));
            }
        }
    }
}
