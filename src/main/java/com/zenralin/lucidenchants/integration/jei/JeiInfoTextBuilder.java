/*
 * Turns an EnchantData record into the wrapped text lines shown on a JEI information page. build
 * adds labelled paragraphs in a fixed order: description, optional long description, stats,
 * acquisition, relations, level-one advanced data, source and notes. Blank Component lines
 * separate the sections. Each paragraph goes through addParagraph, which drops blank text and
 * wraps it at 36 characters using wrap. Helper formatters turn snake_case ids into title case, and
 * sanitize expands abbreviations in description text.
 */
package com.zenralin.lucidenchants.integration.jei;

import com.zenralin.lucidenchants.model.EnchantData;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import net.minecraft.network.chat.Component;

public final class JeiInfoTextBuilder {
    /**
     * The greedy limit counts characters, not rendered width. A single word longer than this still
     * gets its own line and is never broken.
     */
    private static final int MAX_WRAP_CHARACTERS = 36;
    private JeiInfoTextBuilder() {
    }

    public static List<Component> build(EnchantData data) {
        List<Component> lines = new ArrayList<>();

        addParagraph(lines, primaryDescription(data));

        // The raw texts are compared before sanitize. The long description is skipped when it is
        // blank, identical to the short one, or already the primary paragraph (blank short one).
        if (!data.shortDescription().isBlank() && !data.longDescription().isBlank() && !data.longDescription().equals(data.shortDescription())) {
            lines.add(Component.empty());
            addParagraph(lines, sanitize(data.longDescription()));
        }

        lines.add(Component.empty());
        // Only levels 1 to 5 become numerals, so a max level of 10 shows as "10".
        addParagraph(lines, "Max Level: " + toRoman(data.maxLevel()));
        addParagraph(lines, "Rarity: " + data.rarity());
        addParagraph(lines, "Target: " + formatValue(data.target()));

        if (!data.howToGet().isEmpty()) {
            lines.add(Component.empty());
            addParagraph(lines, "How to Get: " + formatAcquisition(data.howToGet()));
        }

        if (!data.lootLocations().isEmpty()) {
            addParagraph(lines, "Loot Sources: " + formatIds(data.lootLocations()));
        }

        if (!data.compatible().isEmpty()) {
            lines.add(Component.empty());
            addParagraph(lines, "Compatible With: " + formatIds(data.compatible()));
        }

        if (!data.conflicts().isEmpty()) {
            addParagraph(lines, "Conflicts: " + formatIds(data.conflicts()));
        }

        // Only the advanced data from levelData(1) appears on the page; other levels are never
        // shown.
        EnchantData.AdvancedData advanced = data.levelData(1).advanced();
        // The separator is added only when at least one of the two lines below will follow it.
        if (!advanced.formula().isBlank() || !advanced.anvilCost().isBlank()) {
            lines.add(Component.empty());

            if (!advanced.formula().isBlank()) {
                addParagraph(lines, "Formula: " + sanitize(advanced.formula()));
            }

            if (!advanced.anvilCost().isBlank()) {
                addParagraph(lines, "Anvil Cost: " + sanitize(advanced.anvilCost()));
            }
        }

        // No blank line comes before the source line, so it continues whichever section came
        // before it.
        addParagraph(lines, "Source: " + formatValue(data.sourceMod()));

        if (!data.specialNotes().isEmpty()) {
            addParagraph(lines, "Notes: " + formatNotes(data.specialNotes()));
        }

        return List.copyOf(lines);
    }

    /**
     * When the short description is blank, the long one becomes primary. If both are blank,
     * addParagraph drops it and the page opens with a blank line followed by Max Level.
     */
    private static String primaryDescription(EnchantData data) {
        if (!data.shortDescription().isBlank()) {
            return sanitize(data.shortDescription());
        }

        return sanitize(data.longDescription());
    }

    private static void addParagraph(List<Component> lines, String text) {
        // Null or blank text adds nothing, so callers can pass optional or empty formatted text
        // without checking it first.
        if (text == null || text.isBlank()) {
            return;
        }

        for (String line : wrap(text)) {
            lines.add(Component.literal(line));
        }
    }

    private static List<String> wrap(String text) {
        List<String> lines = new ArrayList<>();
        // The text is split on any line break, and the limit of -1 keeps trailing empty pieces, so
        // blank lines survive. For example, "a\n\nb" gives "a", "", "b".
        for (String paragraph : text.split("\\R", -1)) {
            if (paragraph.isBlank()) {
                lines.add("");
                continue;
            }

            StringBuilder currentLine = new StringBuilder();
            for (String word : paragraph.trim().split("\\s+")) {
                if (currentLine.isEmpty()) {
                    currentLine.append(word);
                } else if (currentLine.length() + 1 + word.length() <= MAX_WRAP_CHARACTERS) {
                    currentLine.append(' ').append(word);
                } else {
                    lines.add(currentLine.toString());
                    currentLine = new StringBuilder(word);
                }
            }

            if (!currentLine.isEmpty()) {
                lines.add(currentLine.toString());
            }
        }

        return lines;
    }

    private static String formatAcquisition(List<String> methods) {
        StringJoiner joiner = new StringJoiner(", ");
        for (String method : methods) {
            joiner.add(formatAcquisitionMethod(method));
        }

        return joiner.toString();
    }

    private static String formatAcquisitionMethod(String method) {
        return switch (method) {
            case "enchanting_table" -> "Enchanting Table";
            case "librarian_trades" -> "Librarian Trades";
            case "loot" -> "Loot";
            case "fishing" -> "Fishing";
            case "bartering" -> "Piglin Bartering";
            case "mob_drop" -> "Mob Drops";
            case "crafting" -> "Crafting";
            case "anvil" -> "Anvil";
            default -> formatValue(method);
        };
    }

    private static String formatNotes(List<String> notes) {
        StringJoiner joiner = new StringJoiner(" | ");
        for (String note : notes) {
            // Notes that contain a space are treated as prose and kept verbatim, while single
            // tokens are formatted, so "treasure_only" becomes "Treasure Only".
            joiner.add(note.indexOf(' ') >= 0 ? note : formatValue(note));
        }

        return joiner.toString();
    }

    private static String formatIds(List<String> ids) {
        StringJoiner joiner = new StringJoiner(", ");
        for (String id : ids) {
            joiner.add(formatValue(id));
        }

        return joiner.toString();
    }

    private static String formatValue(String raw) {
        // Everything before the first colon is dropped. For example,
        // "minecraft:bane_of_arthropods" becomes "Bane Of Arthropods" and then "Bane of
        // Arthropods". Only an inner " Of " is lowered, never a leading one.
        String value = raw.contains(":") ? raw.substring(raw.indexOf(':') + 1) : raw;
        StringJoiner joiner = new StringJoiner(" ");
        for (String part : value.split("_")) {
            if (part.isBlank()) {
                continue;
            }

            joiner.add(Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }

        return joiner.toString().replace(" Of ", " of ");
    }

    private static String sanitize(String text) {
        // The replacements run in order, so the longer " MAX LEVEL" and " XP levels" must come
        // before " MAX" and " XP". Otherwise "MAX LEVEL" would become "(highest level) LEVEL". For
        // example, "+2 dmg vs undead" becomes "+2 damage against undead".
        return text
                .replace(" MAX LEVEL", " (highest level)")
                .replace(" MAX", " (highest level)")
                .replace(" dmg", " damage")
                .replace("Damage vs ", "Damage against ")
                .replace(" vs ", " against ")
                .replace(" XP levels", " experience levels")
                .replace(" XP", " experience")
                .replace(" EPF", " protection factor")
                .replace("~", "about ")
                .replace(" + ", ", ");
    }

    private static String toRoman(int number) {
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
