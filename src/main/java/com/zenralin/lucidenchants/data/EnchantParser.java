/*
 * Turns one JSON object into an EnchantData record, or returns null when the entry cannot be used.
 * parse first checks that thirteen keys are present and non-null. It then reads every field with
 * helpers that either require a value (stringValue, stringList) or fall back to empty (the OrEmpty
 * variants). levelData builds the level entries, and each one gets AdvancedData from an optional
 * "advanced" object. Malformed values throw inside parse's try and are logged there, so the loader
 * only ever receives a record or null.
 */
package com.zenralin.lucidenchants.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenralin.lucidenchants.LucidEnchantsMod;
import com.zenralin.lucidenchants.model.EnchantData;

import java.util.ArrayList;
import java.util.List;

public final class EnchantParser {
    /**
     * These are JSON keys: ID through LEVELS name top-level entry fields, and LEVEL through
     * ANVIL_COST name fields inside each "levels" element and its "advanced" object.
     */
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String ICON = "icon";
    private static final String RARITY = "rarity";
    private static final String TARGET = "target";
    private static final String SHORT_DESC = "short_desc";
    private static final String LONG_DESC = "long_desc";
    private static final String MAX_LEVEL = "max_level";
    private static final String CONFLICTS = "conflicts";
    private static final String COMPATIBLE = "compatible";
    private static final String SOURCE_MOD = "source_mod";
    private static final String HOW_TO_GET = "how_to_get";
    private static final String LOOT_LOCATIONS = "loot_locations";
    private static final String SPECIAL_NOTES = "special_notes";
    private static final String LEVELS = "levels";
    private static final String LEVEL = "level";
    private static final String SHORT = "short";
    private static final String ADVANCED = "advanced";
    private static final String FORMULA = "formula";
    private static final String EFFECT = "effect";
    private static final String STACKING = "stacking";
    private static final String ANVIL_COST = "anvil_cost";

    private EnchantParser() {
    }

    public static EnchantData parse(JsonObject object) {
        if (!hasRequiredFields(object)) {
            return null;
        }

        try {
            // The argument order must match EnchantData's components. loot_locations and
            // special_notes are the only optional top-level keys, and each becomes an empty list
            // when it is absent or null.
            return new EnchantData(
                    stringValue(object, ID),
                    stringValue(object, NAME),
                    stringValue(object, ICON),
                    stringValue(object, RARITY),
                    stringValue(object, TARGET),
                    stringValue(object, SHORT_DESC),
                    stringValue(object, LONG_DESC),
                    object.get(MAX_LEVEL).getAsInt(),
                    stringList(object, CONFLICTS),
                    stringList(object, COMPATIBLE),
                    stringValue(object, SOURCE_MOD),
                    stringList(object, HOW_TO_GET),
                    stringListOrEmpty(object, LOOT_LOCATIONS),
                    stringListOrEmpty(object, SPECIAL_NOTES),
                    levelData(object.getAsJsonArray(LEVELS))
            );
        } catch (RuntimeException exception) {
            // The whole JSON object is logged so the failing entry can be found in the data file.
            LucidEnchantsMod.LOGGER.warn("[LucidEnchants] Failed to parse enchant entry: {}", object, exception);
            return null;
        }
    }

    /**
     * This checks only presence and non-null, not type. For example, "max_level": "three" passes
     * here but fails later in parse with a NumberFormatException, while "max_level": "3" parses as
     * 3.
     */
    private static boolean hasRequiredFields(JsonObject object) {
        String[] requiredKeys = {
                ID,
                NAME,
                ICON,
                RARITY,
                TARGET,
                SHORT_DESC,
                LONG_DESC,
                MAX_LEVEL,
                CONFLICTS,
                COMPATIBLE,
                SOURCE_MOD,
                HOW_TO_GET,
                LEVELS
        };

        for (String requiredKey : requiredKeys) {
            // The loop stops at the first missing key, so an entry that lacks several keys logs
            // only one warning.
            if (!object.has(requiredKey) || object.get(requiredKey).isJsonNull()) {
                LucidEnchantsMod.LOGGER.warn("[LucidEnchants] Missing '{}' in enchant entry: {}", requiredKey, object);
                return false;
            }
        }

        return true;
    }

    /**
     * Non-object elements are skipped silently. A kept object without "level" or "short" makes get
     * return null, and the resulting NullPointerException is caught in parse, which drops the
     * whole enchant. An empty array gives an empty list.
     */
    private static List<EnchantData.LevelData> levelData(JsonArray array) {
        List<EnchantData.LevelData> levels = new ArrayList<>();
        for (JsonElement element : array) {
            if (!element.isJsonObject()) {
                continue;
            }

            JsonObject levelObject = element.getAsJsonObject();
            levels.add(new EnchantData.LevelData(
                    levelObject.get(LEVEL).getAsInt(),
                    stringValue(levelObject, SHORT),
                    advancedData(levelObject)
            ));
        }

        return levels;
    }

    private static EnchantData.AdvancedData advancedData(JsonObject levelObject) {
        // A missing, null or non-object "advanced" value gives the shared EMPTY instance. Inside a
        // real object, each of the four strings defaults to "".
        if (!levelObject.has(ADVANCED) || !levelObject.get(ADVANCED).isJsonObject()) {
            return EnchantData.AdvancedData.EMPTY;
        }

        JsonObject advancedObject = levelObject.getAsJsonObject(ADVANCED);
        return new EnchantData.AdvancedData(
                stringValueOrEmpty(advancedObject, FORMULA),
                stringValueOrEmpty(advancedObject, EFFECT),
                stringValueOrEmpty(advancedObject, STACKING),
                stringValueOrEmpty(advancedObject, ANVIL_COST)
        );
    }

    /**
     * Numbers are turned into text by getAsString, but a nested object element throws and fails
     * the whole entry. An empty array gives an empty, mutable list.
     */
    private static List<String> stringList(JsonObject object, String key) {
        List<String> values = new ArrayList<>();
        for (JsonElement element : object.getAsJsonArray(key)) {
            values.add(element.getAsString());
        }

        return values;
    }

    /**
     * An absent or null key yields an immutable empty list, while a present array yields a mutable
     * ArrayList.
     */
    private static List<String> stringListOrEmpty(JsonObject object, String key) {
        if (!object.has(key) || object.get(key).isJsonNull()) {
            return List.of();
        }

        return stringList(object, key);
    }

    /**
     * A missing key leads to a NullPointerException here, which is why required keys go through
     * hasRequiredFields first.
     */
    private static String stringValue(JsonObject object, String key) {
        return object.get(key).getAsString();
    }

    private static String stringValueOrEmpty(JsonObject object, String key) {
        if (!object.has(key) || object.get(key).isJsonNull()) {
            return "";
        }

        return object.get(key).getAsString();
    }
}
