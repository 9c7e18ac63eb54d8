/*
 * Builds Minecraft tooltip lines for enchantments and items at four detail layers. build turns an
 * EnchantData into a rarity-colored header, an optional source tag, and then the sections for the
 * layer. Each richer layer calls the builder below it before adding its own sections: ADVANCED
 * calls EXPANDED, and EXPANDED calls SHORT. The two localized builders take ready-made strings and
 * choose between the short and the full text. All body text goes through addWrapped, which
 * replaces abbreviations and wraps words to a pixel width measured with the client font, or at 6
 * pixels per character when there is none. Config is read from ModConfig.get() on every call, and
 * the result is returned through List.copyOf, so callers get an unmodifiable list.
 */
package com.zenralin.lucidenchants.ui;

import com.zenralin.lucidenchants.config.ModConfig;
import com.zenralin.lucidenchants.model.EnchantData;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class TooltipBuilder {
    /**
     * Rarity names matched exactly, including case, in rarityColor; only RARITY_CURSE is also
     * compared ignoring case, in isCurse.
     */
    private static final String RARITY_COMMON = "Common";
    private static final String RARITY_UNCOMMON = "Uncommon";
    private static final String RARITY_RARE = "Rare";
    private static final String RARITY_VERY_RARE = "Very Rare";
    private static final String RARITY_CURSE = "Curse";
    private static final ChatFormatting SECTION_TITLE_COLOR = ChatFormatting.GRAY;
    private static final ChatFormatting POSITIVE_COLOR = ChatFormatting.AQUA;
    private static final ChatFormatting SOURCE_BRACKET_COLOR = ChatFormatting.DARK_GRAY;

    /**
     * Every member is static, so the class is never instantiated.
     */
    private TooltipBuilder() {
    }

    /**
     * The header is added first, so addBlankLines always puts the configured gap before the first
     * section. SHORT and EXPANDED wrap at their own width, while ADVANCED passes its own layer
     * down so that the inherited Effect, Description and Use On sections also wrap at the advanced
     * width.
     */
    public static List<Component> build(EnchantData data, TooltipLayer layer, int level) {
        ModConfig.ConfigData config = ModConfig.get();
        ModConfig.LayerProfile profile = layerProfile(config, layer);
        List<Component> lines = new ArrayList<>();
        EnchantData.LevelData levelData = data.levelData(level);

        lines.add(Component.literal(header(data, level)).withStyle(rarityColor(data.rarity())));

        if (shouldShowSourceTag(data, layer, config)) {
            lines.add(sourceTag(data.sourceMod(), config));
        }

        switch (layer) {
            case COMPACT -> addCompactLines(lines, data, profile, config);
            case SHORT -> addShortLines(lines, data, levelData, profile, TooltipLayer.SHORT, config);
            case EXPANDED -> addExpandedLines(lines, data, levelData, profile, TooltipLayer.EXPANDED, config);
            case ADVANCED -> addAdvancedLines(lines, data, levelData, level, profile, config);
        }

        return List.copyOf(lines);
    }

    /**
     * The title is always white rather than rarity-colored. The source-tag test repeats
     * shouldShowSourceTag but works on a raw namespace string. The body is one unindented block
     * with no section titles, colored with the plain description color even for curses.
     */
    public static List<Component> buildLocalizedEnchantmentTooltip(
        String title,
        String namespace,
        TooltipLayer layer,
        String shortDescription,
        String fullDescription,
        boolean hasFullDescription,
        boolean allowExpandedFallback
    ) {
        ModConfig.ConfigData config = ModConfig.get();
        ModConfig.LayerProfile profile = layerProfile(config, layer);
        List<Component> lines = new ArrayList<>();

        lines.add(Component.literal(title).withStyle(ChatFormatting.WHITE));
        if (config.display.showSourceTag
            && (config.display.showSourceTagInCompact || layer != TooltipLayer.COMPACT)
            && (config.display.showSourceTagForMinecraft || !"minecraft".equals(namespace))) {
            lines.add(sourceTag(namespace, config));
        }

        addWrapped(
            lines,
            localizedBody(layer, profile, shortDescription, fullDescription, hasFullDescription, allowExpandedFallback),
            color(config.colors.descriptionColor),
            false,
            wrapWidthPixels(layer),
            config
        );
        return List.copyOf(lines);
    }

    /**
     * Works like buildLocalizedEnchantmentTooltip but adds no title line, so the list can be empty
     * when the source tag is hidden and the chosen body is blank.
     */
    public static List<Component> buildLocalizedItemTooltip(
        String namespace,
        TooltipLayer layer,
        String shortDescription,
        String fullDescription,
        boolean hasFullDescription,
        boolean allowExpandedFallback
    ) {
        ModConfig.ConfigData config = ModConfig.get();
        ModConfig.LayerProfile profile = layerProfile(config, layer);
        List<Component> lines = new ArrayList<>();

        if (config.display.showSourceTag
            && (config.display.showSourceTagInCompact || layer != TooltipLayer.COMPACT)
            && (config.display.showSourceTagForMinecraft || !"minecraft".equals(namespace))) {
            lines.add(sourceTag(namespace, config));
        }

        addWrapped(
            lines,
            localizedBody(layer, profile, shortDescription, fullDescription, hasFullDescription, allowExpandedFallback),
            color(config.colors.descriptionColor),
            false,
            wrapWidthPixels(layer),
            config
        );
        return List.copyOf(lines);
    }

    /**
     * Picks the config profile whose show flags decide which sections a layer includes; the switch
     * covers every TooltipLayer constant.
     */
    private static ModConfig.LayerProfile layerProfile(ModConfig.ConfigData config, TooltipLayer layer) {
        return switch (layer) {
            case COMPACT -> config.layerProfiles.compact;
            case SHORT -> config.layerProfiles.shortProfile;
            case EXPANDED -> config.layerProfiles.expanded;
            case ADVANCED -> config.layerProfiles.advanced;
        };
    }

    /**
     * Returns "" when the profile hides descriptions, and addWrapped then adds nothing. For
     * EXPANDED with hasFullDescription false, allowExpandedFallback true gives the short text and
     * false gives "". fullDescription is only checked with isBlank when hasFullDescription is
     * true.
     */
    private static String localizedBody(
        TooltipLayer layer,
        ModConfig.LayerProfile profile,
        String shortDescription,
        String fullDescription,
        boolean hasFullDescription,
        boolean allowExpandedFallback
    ) {
        if (!profile.showDescription) {
            return "";
        }

        return switch (layer) {
            case COMPACT, SHORT -> shortDescription;
            case EXPANDED, ADVANCED -> hasFullDescription && !fullDescription.isBlank()
                ? fullDescription
                : (allowExpandedFallback ? shortDescription : "");
        };
    }

    /**
     * The compact layer shows only the description, with no section title and no indent, in curse
     * color for curses.
     */
    private static void addCompactLines(List<Component> lines, EnchantData data, ModConfig.LayerProfile profile, ModConfig.ConfigData config) {
        if (!profile.showDescription) {
            return;
        }

        addWrapped(
            lines,
            compactDescription(data),
            compactBodyColor(data, config),
            false,
            wrapWidthPixels(TooltipLayer.COMPACT),
            config
        );
    }

    /**
     * wrapLayer is separate from profile so a caller can reuse these sections at another layer's
     * width. Each section is dropped by addSection when its text is blank, gap included.
     */
    private static void addShortLines(
        List<Component> lines,
        EnchantData data,
        EnchantData.LevelData levelData,
        ModConfig.LayerProfile profile,
        TooltipLayer wrapLayer,
        ModConfig.ConfigData config
    ) {
        if (profile.showEffect) {
            addSection(lines, "Effect", shortEffect(levelData, data), SECTION_TITLE_COLOR, compactBodyColor(data, config), wrapWidthPixels(wrapLayer), config);
        }
        if (profile.showDescription) {
            addSection(lines, "Description", data.longDescription(), SECTION_TITLE_COLOR, descriptionColor(data, config), wrapWidthPixels(wrapLayer), config);
        }
    }

    /**
     * Compatibility, conflicts and loot lists are checked for emptiness first. howToGet is not
     * checked, but an empty list joins to "", which addSection skips.
     */
    private static void addExpandedLines(
        List<Component> lines,
        EnchantData data,
        EnchantData.LevelData levelData,
        ModConfig.LayerProfile profile,
        TooltipLayer wrapLayer,
        ModConfig.ConfigData config
    ) {
        addShortLines(lines, data, levelData, profile, wrapLayer, config);

        if (profile.showCompatibility && !data.compatible().isEmpty()) {
            addSection(lines, "Use On", formatIds(data.compatible()), SECTION_TITLE_COLOR, POSITIVE_COLOR, wrapWidthPixels(wrapLayer), config);
        }
        if (profile.showConflicts && !data.conflicts().isEmpty()) {
            addSection(lines, "Conflicts", formatIds(data.conflicts()), SECTION_TITLE_COLOR, color(config.colors.conflictColor), wrapWidthPixels(wrapLayer), config);
        }
        if (profile.showHowToGet) {
            addSection(lines, "How to Get", formatAcquisition(data.howToGet()), SECTION_TITLE_COLOR, color(config.colors.metaColor), wrapWidthPixels(wrapLayer), config);
        }
        if (profile.showLootSources && !data.lootLocations().isEmpty()) {
            addSection(lines, "Loot Sources", formatIds(data.lootLocations()), SECTION_TITLE_COLOR, color(config.colors.metaColor), wrapWidthPixels(wrapLayer), config);
        }
    }

    /**
     * Formula and Technical both read levelData.advanced(), the per-level data for the requested
     * level.
     */
    private static void addAdvancedLines(
        List<Component> lines,
        EnchantData data,
        EnchantData.LevelData levelData,
        int level,
        ModConfig.LayerProfile profile,
        ModConfig.ConfigData config
    ) {
        addExpandedLines(lines, data, levelData, profile, TooltipLayer.ADVANCED, config);

        if (profile.showFormula) {
            addSection(lines, "Formula", formulaText(levelData.advanced().formula()), SECTION_TITLE_COLOR, color(config.colors.technicalColor), wrapWidthPixels(TooltipLayer.ADVANCED), config);
        }
        if (profile.showTechnical) {
            addSection(lines, "Technical", technicalText(levelData.advanced()), SECTION_TITLE_COLOR, color(config.colors.technicalColor), wrapWidthPixels(TooltipLayer.ADVANCED), config);
        }
        if (profile.showInfo) {
            addSection(lines, "Info", metadataText(data, level, config), SECTION_TITLE_COLOR, color(config.colors.metaColor), wrapWidthPixels(TooltipLayer.ADVANCED), config);
        }
        if (profile.showSpecialNotes && !data.specialNotes().isEmpty()) {
            addSection(lines, "Notes", formatNotes(data.specialNotes()), SECTION_TITLE_COLOR, color(config.colors.metaColor), wrapWidthPixels(TooltipLayer.ADVANCED), config);
        }
    }

    /**
     * Level 3 with maxLevel 5 gives "Level: III of V". The parts are joined with newlines, which
     * wrapText then treats as separate paragraphs, so each part gets its own line.
     */
    private static String metadataText(EnchantData data, int level, ModConfig.ConfigData config) {
        List<String> parts = new ArrayList<>();
        parts.add("Level: " + toRoman(level) + " of " + toRoman(data.maxLevel()));
        parts.add("Target: " + formatName(data.target()));
        if (config.display.showRarity) {
            parts.add("Rarity: " + sanitizeRarity(data.rarity()));
        }
        return String.join("\n", parts);
    }

    /**
     * Blank fields are left out; when all three are blank the result is "" and the Technical
     * section is not shown.
     */
    private static String technicalText(EnchantData.AdvancedData advanced) {
        List<String> parts = new ArrayList<>();
        if (!advanced.effect().isBlank()) {
            parts.add("Effect: " + advanced.effect());
        }
        if (!advanced.stacking().isBlank()) {
            parts.add("Stacking: " + formatToken(advanced.stacking()));
        }
        if (!advanced.anvilCost().isBlank()) {
            parts.add("Anvil Cost: " + advanced.anvilCost());
        }
        return String.join("\n", parts);
    }

    /**
     * The tag must pass three gates: it is enabled globally, it is allowed in COMPACT or the layer
     * is not COMPACT, and it is allowed for minecraft or the source is something else.
     */
    private static boolean shouldShowSourceTag(EnchantData data, TooltipLayer layer, ModConfig.ConfigData config) {
        if (!config.display.showSourceTag) {
            return false;
        }
        if (layer == TooltipLayer.COMPACT && !config.display.showSourceTagInCompact) {
            return false;
        }
        return config.display.showSourceTagForMinecraft || !"minecraft".equals(data.sourceMod());
    }

    /**
     * Strips everything up to the first colon, so "minecraft:sharpness" shows as [sharpness]. The
     * brackets are dark gray and the name uses the configured tag color.
     */
    public static MutableComponent sourceTag(String sourceMod, ModConfig.ConfigData config) {
        String namespace = namespaceValue(sourceMod);
        return Component.literal("[").withStyle(SOURCE_BRACKET_COLOR)
            .append(Component.literal(namespace).withStyle(color(config.colors.sourceTagColor)))
            .append(Component.literal("]").withStyle(SOURCE_BRACKET_COLOR));
    }

    /**
     * Emits the gap lines, a title ending in a colon, and then the indented body. A null or blank
     * text adds nothing, so no empty title or stray gap appears.
     */
    private static void addSection(List<Component> lines, String title, String text, ChatFormatting titleColor, ChatFormatting bodyColor, int wrapWidthPixels, ModConfig.ConfigData config) {
        if (text == null || text.isBlank()) {
            return;
        }

        addBlankLines(lines, config.spacing.sectionGap);
        lines.add(Component.literal(title + ":").withStyle(titleColor));
        addWrapped(lines, text, bodyColor, true, wrapWidthPixels, config);
    }

    /**
     * Adds nothing to an empty list, so a tooltip never starts with blank lines; a count of zero
     * or less also adds none.
     */
    private static void addBlankLines(List<Component> lines, int count) {
        if (lines.isEmpty()) {
            return;
        }

        for (int i = 0; i < count; i++) {
            lines.add(Component.empty());
        }
    }

    private static void addWrapped(List<Component> lines, String text, ChatFormatting color, boolean indent, int wrapWidthPixels, ModConfig.ConfigData config) {
        if (text == null || text.isBlank()) {
            return;
        }

        String prefix = indent ? "  " : "";
        // The indent is taken off the wrap width, so an indented line is no wider than it.
        Font font = Minecraft.getInstance() == null ? null : Minecraft.getInstance().font;
        // Without a font the two-space indent counts as 12 pixels, so a 240-pixel width leaves 228
        // pixels, which is 38 characters per line.
        int indentWidth = font == null ? prefix.length() * 6 : font.width(prefix);
        for (String wrapped : wrapText(sanitizeDisplayText(text), wrapWidthPixels - indentWidth)) {
            lines.add(Component.literal(prefix + wrapped).withStyle(color));
        }
    }

    /**
     * Splitting with limit -1 keeps trailing empty paragraphs, and each blank paragraph becomes an
     * empty line. Words are placed greedily: a word joins the current line if the line plus a
     * space plus the word still fits, and otherwise the line is flushed. Runs of whitespace
     * collapse to one space, so "a  x  b" renders as "a x b".
     */
    private static List<String> wrapText(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        Font font = Minecraft.getInstance() == null ? null : Minecraft.getInstance().font;
        for (String paragraph : text.split("\\R", -1)) {
            if (paragraph.isBlank()) {
                lines.add("");
                continue;
            }

            StringBuilder currentLine = new StringBuilder();
            for (String word : paragraph.trim().split("\\s+")) {
                if (currentLine.isEmpty()) {
                    appendSplitWord(lines, currentLine, word, maxWidth, font);
                    continue;
                }

                if (fitsWithinWidth(currentLine + " " + word, maxWidth, font)) {
                    currentLine.append(' ').append(word);
                    continue;
                }

                lines.add(currentLine.toString());
                currentLine = new StringBuilder();
                appendSplitWord(lines, currentLine, word, maxWidth, font);
            }

            if (!currentLine.isEmpty()) {
                lines.add(currentLine.toString());
            }
        }
        return lines;
    }

    // Breaks a word that is too wide for one line into chunks that each fit.
    private static void appendSplitWord(List<String> lines, StringBuilder currentLine, String word, int maxWidth, Font font) {
        // Both callers pass an empty currentLine, so a word that fits simply starts the new line.
        if (fitsWithinWidth(word, maxWidth, font)) {
            currentLine.append(word);
            return;
        }

        // Without a font and at 72 pixels, 12 characters fit, so a 30-character word gives chunks
        // of 12, 12 and 6. The first two are flushed, and the last stays in currentLine so that
        // following words can join it.
        int index = 0;
        while (index < word.length()) {
            String chunk = nextChunk(word, index, maxWidth, font);
            index += chunk.length();
            if (currentLine.isEmpty()) {
                currentLine.append(chunk);
            } else {
                lines.add(currentLine.toString());
                currentLine.setLength(0);
                currentLine.append(chunk);
            }
            // A single character wider than maxWidth is not flushed here; the else branch above
            // flushes it on the next pass instead.
            if (fitsWithinWidth(currentLine.toString(), maxWidth, font) && index < word.length()) {
                lines.add(currentLine.toString());
                currentLine.setLength(0);
            }
        }
    }

    /**
     * Without a font, chunks have a fixed length of maxWidth / 6, but at least 1. With a font,
     * characters are added until the next one would overflow.
     */
    private static String nextChunk(String word, int start, int maxWidth, Font font) {
        if (font == null) {
            return word.substring(start, Math.min(start + Math.max(1, maxWidth / 6), word.length()));
        }

        StringBuilder chunk = new StringBuilder();
        for (int i = start; i < word.length(); i++) {
            String candidate = chunk.toString() + word.charAt(i);
            // The empty-chunk test lets the first character in even when it alone is too wide, so
            // each call consumes at least one character and the caller's loop always advances.
            if (!chunk.isEmpty() && font.width(candidate) > maxWidth) {
                break;
            }
            chunk.append(word.charAt(i));
        }
        if (chunk.isEmpty()) {
            chunk.append(word.charAt(start));
        }
        return chunk.toString();
    }

    private static boolean fitsWithinWidth(String text, int maxWidth, Font font) {
        // Without a font, assume about 6 pixels per character.
        if (font == null) {
            // Integer division: 100 pixels allows 16 characters, and widths below 6 still allow 1
            // character.
            return text.length() <= Math.max(1, maxWidth / 6);
        }
        return font.width(text) <= maxWidth;
    }

    /**
     * Reads the per-layer width from config on each call and converts it with the int overload.
     */
    public static int wrapWidthPixels(TooltipLayer layer) {
        ModConfig.Spacing spacing = ModConfig.get().spacing;
        return switch (layer) {
            case COMPACT -> wrapWidthPixels(spacing.compactWrapWidth);
            case SHORT -> wrapWidthPixels(spacing.shortWrapWidth);
            case EXPANDED -> wrapWidthPixels(spacing.expandedWrapWidth);
            case ADVANCED -> wrapWidthPixels(spacing.advancedWrapWidth);
        };
    }

    // Converts a configured width in characters to pixels.
    public static int wrapWidthPixels(int wrapWidth) {
        // A configured width of 40 gives 240 pixels, while 5, zero or a negative value all give
        // the 72-pixel floor of 12 characters.
        return Math.max(72, wrapWidth * 6);
    }

    /**
     * The icon is shown only when icons are enabled and the icon is non-blank. The numeral is
     * added only when maxLevel exceeds 1, so level 3 of 5 appends " III" and a single-level
     * enchantment shows the bare name. Config is fetched again here rather than passed in.
     */
    private static String header(EnchantData data, int level) {
        ModConfig.ConfigData config = ModConfig.get();
        String icon = config.display.enableIcons && !data.icon().isBlank() ? "[" + data.icon() + "] " : "";
        String levelText = data.maxLevel() > 1 ? " " + toRoman(level) : "";
        return icon + data.name() + levelText;
    }

    /**
     * Descriptions longer than 72 characters are cut to 69 characters, trimmed and given "...", so
     * the result never exceeds 72; a 100-character text becomes 69 + 3 characters.
     */
    private static String compactDescription(EnchantData data) {
        if (!data.shortDescription().isBlank()) {
            return data.shortDescription();
        }

        String description = data.longDescription().trim();
        return description.length() > 72 ? description.substring(0, 69).trim() + "..." : description;
    }

    /**
     * Prefers the per-level short text and falls back to the enchantment's short description.
     */
    private static String shortEffect(EnchantData.LevelData levelData, EnchantData data) {
        return levelText(levelData.shortText(), data.shortDescription());
    }

    /**
     * Replaces L only as a whole word. "L == 5 ? 10 : 0" becomes "level = 5 then 10, otherwise 0",
     * and "L * 2" becomes "level  x  2", whose double spaces wrapText later collapses.
     */
    private static String formulaText(String formula) {
        if (formula == null || formula.isBlank()) {
            return "";
        }

        return formula
            .replaceAll("\\bL\\b", "level")
            .replace("*", " x ")
            .replace("==", "=")
            .replace(" ? ", " then ")
            .replace(" : ", ", otherwise ");
    }

    /**
     * Joins with commas; an empty list gives "", which hides the section.
     */
    private static String formatAcquisition(List<String> methods) {
        StringJoiner joiner = new StringJoiner(", ");
        for (String method : methods) {
            joiner.add(formatAcquisitionMethod(method));
        }
        return joiner.toString();
    }

    /**
     * Known ids get fixed labels, and anything else is title-cased, so "end_city" becomes "End
     * City".
     */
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
            default -> formatToken(method);
        };
    }

    /**
     * All notes are joined into one paragraph separated by " | ", so they wrap together rather
     * than one per line.
     */
    private static String formatNotes(List<String> notes) {
        StringJoiner joiner = new StringJoiner(" | ");
        for (String note : notes) {
            joiner.add(formatNote(note));
        }
        return joiner.toString();
    }

    /**
     * A note containing a space is treated as prose and kept as written; a single token such as
     * "treasure_only" becomes "Treasure Only".
     */
    private static String formatNote(String raw) {
        if (raw.indexOf(' ') >= 0) {
            return raw;
        }

        return formatToken(raw);
    }

    /**
     * A null or blank primary falls back, and a null fallback becomes "", so the result is never
     * null.
     */
    private static String levelText(String primary, String fallback) {
        String chosen = primary == null || primary.isBlank() ? fallback : primary;
        return sanitizeDisplayText(chosen == null ? "" : chosen);
    }

    private static String formatIds(List<String> ids) {
        StringJoiner joiner = new StringJoiner(", ");
        for (String id : ids) {
            joiner.add(formatName(id));
        }
        return joiner.toString();
    }

    /**
     * Lowercases a middle " Of ", so "curse_of_binding" gives "Curse of Binding".
     */
    private static String formatToken(String raw) {
        return formatName(raw).replace(" Of ", " of ");
    }

    /**
     * Strips the namespace, splits on underscores and uppercases only the first letter of each
     * part, leaving the rest as is. Empty parts from repeated underscores are skipped, so
     * "minecraft:fire__aspect" gives "Fire Aspect".
     */
    private static String formatName(String raw) {
        String value = namespaceValue(raw);
        StringJoiner joiner = new StringJoiner(" ");
        for (String part : value.split("_")) {
            if (part.isBlank()) {
                continue;
            }
            joiner.add(Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return joiner.toString();
    }

    /**
     * Splits at the first colon only: "a:b:c" gives "b:c", and text without a colon is returned
     * unchanged.
     */
    private static String namespaceValue(String raw) {
        return raw.contains(":") ? raw.substring(raw.indexOf(':') + 1) : raw;
    }

    private static String sanitizeRarity(String rarity) {
        return rarity.replace('_', ' ');
    }

    /**
     * These are plain, case-sensitive substring replacements applied in order. " MAX LEVEL" must
     * run before " MAX", or "X MAX LEVEL" would become "X (highest level) LEVEL". Likewise "Damage
     * vs " runs before " vs ", and " XP levels" before " XP". For example, "~5 dmg + Slow" becomes
     * "about 5 damage, Slow".
     */
    private static String sanitizeDisplayText(String text) {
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

    /**
     * Used for the compact body and the Effect section; curses take the curse color.
     */
    private static ChatFormatting compactBodyColor(EnchantData data, ModConfig.ConfigData config) {
        return isCurse(data) ? color(config.colors.curseColor) : color(config.colors.descriptionColor);
    }

    /**
     * Used for the Description section, with the same curse rule as compactBodyColor.
     */
    private static ChatFormatting descriptionColor(EnchantData data, ModConfig.ConfigData config) {
        return isCurse(data) ? color(config.colors.curseColor) : color(config.colors.descriptionColor);
    }

    /**
     * The rarity test ignores case, but the "Curse of" name prefix is matched case-sensitively.
     */
    private static boolean isCurse(EnchantData data) {
        return RARITY_CURSE.equalsIgnoreCase(data.rarity()) || data.name().startsWith("Curse of");
    }

    /**
     * Matches exactly and with case. "Very_rare" is accepted alongside "Very Rare", and any
     * unknown rarity falls to white, as Common does.
     */
    private static ChatFormatting rarityColor(String rarity) {
        return switch (rarity) {
            case RARITY_UNCOMMON -> ChatFormatting.GREEN;
            case RARITY_RARE -> ChatFormatting.AQUA;
            case RARITY_VERY_RARE, "Very_rare" -> ChatFormatting.LIGHT_PURPLE;
            case RARITY_CURSE -> ChatFormatting.RED;
            case RARITY_COMMON -> ChatFormatting.WHITE;
            default -> ChatFormatting.WHITE;
        };
    }

    /**
     * Maps each config color one-to-one; the switch covers every constant, so there is no default.
     */
    public static ChatFormatting color(ModConfig.ConfigColor color) {
        return switch (color) {
            case WHITE -> ChatFormatting.WHITE;
            case GRAY -> ChatFormatting.GRAY;
            case DARK_GRAY -> ChatFormatting.DARK_GRAY;
            case RED -> ChatFormatting.RED;
            case YELLOW -> ChatFormatting.YELLOW;
            case GREEN -> ChatFormatting.GREEN;
            case AQUA -> ChatFormatting.AQUA;
            case BLUE -> ChatFormatting.BLUE;
            case LIGHT_PURPLE -> ChatFormatting.LIGHT_PURPLE;
            case GOLD -> ChatFormatting.GOLD;
        };
    }

    /**
     * Levels 1 to 5 become numerals, and anything else is printed in decimal, so 7 gives "7" and 0
     * gives "0".
     */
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
