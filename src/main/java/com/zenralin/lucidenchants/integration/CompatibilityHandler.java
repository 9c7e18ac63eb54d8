/*
 * Builds a generic tooltip for an enchantment that has no loaded description, using its registry
 * id, an optional display name and its level. The name line is the given display name or, when
 * that is blank, the id's path in title case plus a level numeral. A source tag line from
 * TooltipBuilder goes between the name and the placeholder text only when the config allows it.
 */
package com.zenralin.lucidenchants.integration;

import com.zenralin.lucidenchants.config.ModConfig;
import com.zenralin.lucidenchants.ui.TooltipBuilder;

import java.util.List;
import java.util.StringJoiner;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public final class CompatibilityHandler {
    private CompatibilityHandler() {
    }

    public static List<Component> getFallbackTooltip(String registryId, String displayName, int level) {
        ModConfig.ConfigData config = ModConfig.get();
        // For "minecraft:fire_aspect" this gives namespace "minecraft" and rawName "fire_aspect".
        // An id without a colon gets namespace "unknown" and keeps the whole string as rawName.
        String namespace = registryId.contains(":") ? registryId.substring(0, registryId.indexOf(':')) : "unknown";
        String rawName = registryId.contains(":") ? registryId.substring(registryId.indexOf(':') + 1) : registryId;
        // A supplied display name is used exactly as given, with no level suffix added. For
        // example, null with "fire_aspect" at level 2 gives "Fire Aspect II".
        String fallbackName = displayName == null || displayName.isBlank() ? formatName(rawName) + suffix(level) : displayName;

        // The tag is left out when tags are off entirely, or for the minecraft namespace unless
        // its separate option is on.
        if (!config.display.showSourceTag || ("minecraft".equals(namespace) && !config.display.showSourceTagForMinecraft)) {
            return List.of(
                    Component.literal(fallbackName).withStyle(ChatFormatting.WHITE),
                    Component.literal("No description available.").withStyle(ChatFormatting.DARK_GRAY)
            );
        }

        return List.of(
                Component.literal(fallbackName).withStyle(ChatFormatting.WHITE),
                TooltipBuilder.sourceTag(namespace, config),
                Component.literal("No description available.").withStyle(ChatFormatting.DARK_GRAY)
        );
    }

    private static String formatName(String raw) {
        StringJoiner joiner = new StringJoiner(" ");
        for (String part : raw.split("_")) {
            if (part.isBlank()) {
                continue;
            }

            joiner.add(Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }

        return joiner.toString();
    }

    private static String suffix(int level) {
        // Level 1, zero and negative levels get no suffix.
        return level > 1 ? " " + toRoman(level) : "";
    }

    private static String toRoman(int number) {
        // Only 1 to 5 become numerals, so level 7 is shown as "7".
        return switch (number) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> Integer.toString(number);
        };
    }
}
