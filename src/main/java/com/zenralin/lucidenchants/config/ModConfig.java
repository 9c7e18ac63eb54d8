/*
 * Holds the mod's settings as one mutable ConfigData tree, read from and written to a JSON file in
 * the loader's config directory. load reads that file, or builds settings from the older TOML
 * file, or falls back to defaults; every path then runs normalize, which fills missing sections,
 * upgrades older versions and clamps numbers, and then saves the result. Other code reads the live
 * tree through get, edits detached copies from snapshot, compares them with same and commits them
 * through apply, which normalizes and saves again.
 */
package com.zenralin.lucidenchants.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenralin.lucidenchants.LucidEnchantsMod;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.lwjgl.glfw.GLFW;

public final class ModConfig {
    /**
     * HTML escaping is off, so characters such as <, >, = and ' are written literally in the JSON
     * file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final String JSON_FILE_NAME = "lucidenchants.json";
    private static final String LEGACY_FILE_NAME = "lucidenchants.toml";
    /**
     * Starts as defaults so that get returns usable values even before load has run.
     */
    private static ConfigData current = ConfigData.defaults();

    private ModConfig() {
    }

    public static void load() {
        Path path = configPath();
        // Once a JSON file exists the legacy file is never read again, so migration happens only
        // while no JSON file is present.
        if (Files.exists(path)) {
            current = readJson(path, ConfigData.defaults());
            current.normalize();
            // Saving right after normalize writes the upgraded, clamped form back to disk, so the
            // version upgrades in normalize take effect only once.
            save();
            return;
        }

        current = migrateLegacyConfig();
        current.normalize();
        save();
    }

    public static void save() {
        try {
            Files.createDirectories(configPath().getParent());
            try (Writer writer = Files.newBufferedWriter(configPath(), StandardCharsets.UTF_8)) {
                GSON.toJson(current, writer);
            }
        } catch (IOException exception) {
            LucidEnchantsMod.LOGGER.warn("[LucidEnchants] Failed to save config", exception);
        }
    }

    /**
     * Returns the live object, not a copy: changing its fields takes effect immediately but is not
     * written to disk until save runs.
     */
    public static ConfigData get() {
        return current;
    }

    /**
     * The JSON round trip yields a deep copy that shares no nested objects with current, so a
     * settings screen can edit it freely.
     */
    public static ConfigData snapshot() {
        return GSON.fromJson(GSON.toJson(current), ConfigData.class);
    }

    public static boolean same(ConfigData left, ConfigData right) {
        if (left == right) {
            return true;
        }
        if (left == null || right == null) {
            return false;
        }
        // Compares by serialized form, so two trees with the same field values count as equal even
        // though the classes define no equals.
        return GSON.toJson(left).equals(GSON.toJson(right));
    }

    public static void apply(ConfigData next) {
        // Deep-copies next, so the caller's object doesn't become the live config and later edits
        // to it have no effect.
        current = GSON.fromJson(GSON.toJson(next), ConfigData.class);
        current.normalize();
        save();
    }

    public static void resetAll() {
        // No normalize call is needed here because each default value already lies within its
        // clamp range and version is already 4.
        current = ConfigData.defaults();
        save();
    }

    public static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(JSON_FILE_NAME);
    }

    public static Path legacyConfigPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(LEGACY_FILE_NAME);
    }

    public static boolean isAbove() {
        // True only for ABOVE; any other position counts as below.
        return get().display.tooltipPosition == TooltipPosition.ABOVE;
    }

    public static final class ConfigData {
        /**
         * Gson builds this class through its no-argument constructor, so a file without a version
         * key keeps 4 here and skips every upgrade step in normalize.
         */
        public int version = 4;
        public General general = new General();
        public Layers layers = new Layers();
        public Keybinds keybinds = new Keybinds();
        public Display display = new Display();
        public Spacing spacing = new Spacing();
        public Content content = new Content();
        public LayerProfiles layerProfiles = new LayerProfiles();
        public Colors colors = new Colors();
        public Scrolling scrolling = new Scrolling();
        public Sources sources = new Sources();
        public Modpack modpack = new Modpack();
        public Advanced advanced = new Advanced();

        public static ConfigData defaults() {
            return new ConfigData();
        }

        public void normalize() {
            // The version is read before anything else is touched because it is overwritten with 4
            // at the end.
            int loadedVersion = version;
            // A section written as null in the JSON file comes back null from Gson; each one is
            // replaced with its defaults so later code can read it without null checks.
            if (general == null) {
                general = new General();
            }
            if (layers == null) {
                layers = new Layers();
            }
            if (keybinds == null) {
                keybinds = new Keybinds();
            }
            if (display == null) {
                display = new Display();
            }
            if (spacing == null) {
                spacing = new Spacing();
            }
            if (content == null) {
                content = new Content();
            }
            if (layerProfiles == null) {
                layerProfiles = new LayerProfiles();
            }
            if (colors == null) {
                colors = new Colors();
            }
            if (scrolling == null) {
                scrolling = new Scrolling();
            }
            if (sources == null) {
                sources = new Sources();
            }
            if (modpack == null) {
                modpack = new Modpack();
            }
            if (advanced == null) {
                advanced = new Advanced();
            }

            // Only an entryGap of exactly 4 in a pre-version-2 file is reset to 0; any other gap
            // is kept and then clamped.
            if (loadedVersion < 2 && spacing.entryGap == 4) {
                spacing.entryGap = 0;
            }
            if (loadedVersion < 3) {
                // The single width is copied before clamping, so each per-layer width is then
                // clamped to its own range: wrapWidth 70 gives compact 48, short 64, expanded 70
                // and advanced 70, while wrapWidth 20 gives 20, 24, 28 and 32.
                int legacyWidth = spacing.wrapWidth;
                spacing.compactWrapWidth = legacyWidth;
                spacing.shortWrapWidth = legacyWidth;
                spacing.expandedWrapWidth = legacyWidth;
                spacing.advancedWrapWidth = legacyWidth;
            }
            if (loadedVersion < 4) {
                // Replaces all four layer profiles, so any profile values in a pre-version-4 file
                // are discarded in favour of flags taken from the content section.
                layerProfiles.copyLegacy(content);
            }

            // Clamping runs on every load, so out-of-range values typed into the file are pulled
            // back, e.g. an advancedWrapWidth of 90 becomes 80.
            spacing.wrapWidth = clamp(spacing.wrapWidth, 24, 72);
            spacing.compactWrapWidth = clamp(spacing.compactWrapWidth, 18, 48);
            spacing.shortWrapWidth = clamp(spacing.shortWrapWidth, 24, 64);
            spacing.expandedWrapWidth = clamp(spacing.expandedWrapWidth, 28, 72);
            spacing.advancedWrapWidth = clamp(spacing.advancedWrapWidth, 32, 80);
            spacing.entryGap = clamp(spacing.entryGap, 0, 4);
            spacing.sectionGap = clamp(spacing.sectionGap, 0, 4);
            spacing.dividerPaddingTop = clamp(spacing.dividerPaddingTop, 0, 3);
            spacing.dividerPaddingBottom = clamp(spacing.dividerPaddingBottom, 0, 3);

            scrolling.scrollSpeed = clamp(scrolling.scrollSpeed, 1, 6);
            scrolling.maxVisibleLines = clamp(scrolling.maxVisibleLines, 6, 24);
            // Profiles are normalized after copyLegacy so that profiles just rebuilt from legacy
            // flags are normalized too.
            layerProfiles.normalize();
            // Marking the tree as version 4 stops the upgrade steps from running again on the next
            // load.
            version = 4;
        }

        /**
         * Bounds both ends: clamp(90, 32, 80) gives 80 and clamp(10, 32, 80) gives 32.
         */
        private static int clamp(int value, int min, int max) {
            return Math.max(min, Math.min(max, value));
        }
    }

    public static final class General {
        public boolean enabled = true;
        public boolean showOnItems = true;
        public boolean showInEnchantingTable = true;
        public boolean showForUnknownEnchants = true;
        public boolean showCustomItemDescriptions = true;
        public boolean showVanillaAttributeLines = true;
    }

    public static final class Layers {
        public boolean enableCompact = true;
        public boolean enableShort = true;
        public boolean enableExpanded = true;
        public boolean enableAdvanced = true;
        public DefaultLayer defaultLayer = DefaultLayer.COMPACT;
        public boolean rememberLastLayer = false;
    }

    public static final class Keybinds {
        /**
         * Values are GLFW key codes; GLFW_KEY_UNKNOWN is GLFW's code for a key that has no known
         * identity.
         */
        public int shortLayerKey = GLFW.GLFW_KEY_LEFT_SHIFT;
        public int expandedLayerKey = GLFW.GLFW_KEY_LEFT_CONTROL;
        public int cycleLayerKey = GLFW.GLFW_KEY_UNKNOWN;
        public int toggleTooltipsKey = GLFW.GLFW_KEY_UNKNOWN;
        public boolean allowRightSideModifiers = true;
        public boolean advancedRequiresBothKeys = true;
    }

    public static final class Display {
        public boolean enableIcons = true;
        public boolean showRarity = false;
        public boolean showSourceTag = true;
        public boolean showSourceTagInCompact = false;
        public boolean showSourceTagForMinecraft = false;
        public TooltipPosition tooltipPosition = TooltipPosition.BELOW;
        public boolean showDividers = true;
    }

    public static final class Spacing {
        public int wrapWidth = 44;
        public int compactWrapWidth = 28;
        public int shortWrapWidth = 38;
        public int expandedWrapWidth = 48;
        public int advancedWrapWidth = 58;
        public int entryGap = 0;
        public int sectionGap = 0;
        public int dividerPaddingTop = 0;
        public int dividerPaddingBottom = 0;
    }

    /**
     * In this file Content is read only by the pre-version-4 upgrade, which turns its flags into
     * per-layer profiles.
     */
    public static final class Content {
        public boolean showEffect = true;
        public boolean showDescription = true;
        public boolean showCompatibility = true;
        public boolean showConflicts = true;
        public boolean showHowToGet = true;
        public boolean showLootSources = true;
        public boolean showFormula = true;
        public boolean showTechnical = true;
        public boolean showInfo = true;
        public boolean showSpecialNotes = true;
    }

    /**
     * One profile per tooltip layer; field names map one-to-one onto the JSON keys, so renaming
     * one would make Gson ignore existing settings for it.
     */
    public static final class LayerProfiles {
        public LayerProfile compact = LayerProfile.compactDefaults();
        public LayerProfile shortProfile = LayerProfile.shortDefaults();
        public LayerProfile expanded = LayerProfile.expandedDefaults();
        public LayerProfile advanced = LayerProfile.advancedDefaults();

        public void normalize() {
            if (compact == null) {
                compact = LayerProfile.compactDefaults();
            }
            if (shortProfile == null) {
                shortProfile = LayerProfile.shortDefaults();
            }
            if (expanded == null) {
                expanded = LayerProfile.expandedDefaults();
            }
            if (advanced == null) {
                advanced = LayerProfile.advancedDefaults();
            }
            compact.normalize();
            shortProfile.normalize();
            expanded.normalize();
            advanced.normalize();
        }

        /**
         * Starts from fresh defaults so the result does not depend on earlier profile values, and
         * returns them untouched when no legacy content exists.
         */
        public void copyLegacy(Content legacy) {
            compact = LayerProfile.compactDefaults();
            shortProfile = LayerProfile.shortDefaults();
            expanded = LayerProfile.expandedDefaults();
            advanced = LayerProfile.advancedDefaults();
            if (legacy == null) {
                return;
            }
            // Each legacy flag is copied only to the profiles whose defaults turn it on, so a
            // legacy true never enables an extra section on a smaller layer; compact, for example,
            // takes only showDescription.
            compact.showDescription = legacy.showDescription;
            shortProfile.showEffect = legacy.showEffect;
            shortProfile.showDescription = legacy.showDescription;
            expanded.showEffect = legacy.showEffect;
            expanded.showDescription = legacy.showDescription;
            expanded.showCompatibility = legacy.showCompatibility;
            expanded.showConflicts = legacy.showConflicts;
            expanded.showHowToGet = legacy.showHowToGet;
            expanded.showLootSources = legacy.showLootSources;
            advanced.showEffect = legacy.showEffect;
            advanced.showDescription = legacy.showDescription;
            advanced.showCompatibility = legacy.showCompatibility;
            advanced.showConflicts = legacy.showConflicts;
            advanced.showHowToGet = legacy.showHowToGet;
            advanced.showLootSources = legacy.showLootSources;
            advanced.showFormula = legacy.showFormula;
            advanced.showTechnical = legacy.showTechnical;
            advanced.showInfo = legacy.showInfo;
            advanced.showSpecialNotes = legacy.showSpecialNotes;
        }
    }

    /**
     * Every flag starts false, so each defaults method switches on only the sections its layer
     * shows.
     */
    public static final class LayerProfile {
        public boolean showDescription;
        public boolean showEffect;
        public boolean showCompatibility;
        public boolean showConflicts;
        public boolean showHowToGet;
        public boolean showLootSources;
        public boolean showFormula;
        public boolean showTechnical;
        public boolean showInfo;
        public boolean showSpecialNotes;

        public static LayerProfile compactDefaults() {
            LayerProfile profile = new LayerProfile();
            profile.showDescription = true;
            return profile;
        }

        public static LayerProfile shortDefaults() {
            LayerProfile profile = new LayerProfile();
            profile.showDescription = true;
            profile.showEffect = true;
            return profile;
        }

        public static LayerProfile expandedDefaults() {
            LayerProfile profile = new LayerProfile();
            profile.showDescription = true;
            profile.showEffect = true;
            profile.showCompatibility = true;
            profile.showConflicts = true;
            profile.showHowToGet = true;
            profile.showLootSources = true;
            return profile;
        }

        public static LayerProfile advancedDefaults() {
            // Built on the expanded defaults, so advanced shows everything expanded does plus
            // formula, technical, info and special notes.
            LayerProfile profile = expandedDefaults();
            profile.showFormula = true;
            profile.showTechnical = true;
            profile.showInfo = true;
            profile.showSpecialNotes = true;
            return profile;
        }

        public void normalize() {
        }
    }

    public static final class Colors {
        public ConfigColor sourceTagColor = ConfigColor.BLUE;
        public ConfigColor conflictColor = ConfigColor.YELLOW;
        public ConfigColor curseColor = ConfigColor.RED;
        public ConfigColor descriptionColor = ConfigColor.DARK_GRAY;
        public ConfigColor metaColor = ConfigColor.GRAY;
        public ConfigColor technicalColor = ConfigColor.BLUE;
        public ConfigColor dividerColor = ConfigColor.DARK_GRAY;
    }

    public static final class Scrolling {
        public boolean allowScrollableTooltips = true;
        public int scrollSpeed = 2;
        public boolean invertScroll = false;
        public boolean showScrollHint = true;
        public int maxVisibleLines = 24;
    }

    public static final class Sources {
        public boolean preferJsonDescriptions = true;
        public boolean fallbackToLangKeys = true;
        public boolean preferPackOverBuiltinForUnknown = true;
        public boolean preferPackOverBuiltinForKnown = false;
    }

    public static final class Modpack {
        public boolean enableResourcePackDescriptions = true;
        public boolean enableItemLangDescriptions = true;
        public boolean enableEnchantLangDescriptions = true;
        public boolean allowDescFullFallback = true;
        public boolean showMissingDescriptionFallback = true;
    }

    public static final class Advanced {
        public boolean enableCache = true;
        public boolean prewarmCache = true;
        public boolean debugLogging = false;
    }

    public enum TooltipPosition {
        ABOVE,
        BELOW
    }

    public enum DefaultLayer {
        COMPACT,
        SHORT,
        EXPANDED,
        ADVANCED
    }

    public enum ConfigColor {
        WHITE,
        GRAY,
        DARK_GRAY,
        RED,
        YELLOW,
        GREEN,
        AQUA,
        BLUE,
        LIGHT_PURPLE,
        GOLD
    }

    /**
     * An empty file makes Gson return null; that case and any read or parse error both fall back
     * to the given defaults.
     */
    private static ConfigData readJson(Path path, ConfigData fallback) {
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            ConfigData loaded = GSON.fromJson(reader, ConfigData.class);
            return loaded == null ? fallback : loaded;
        } catch (Exception exception) {
            LucidEnchantsMod.LOGGER.warn("[LucidEnchants] Failed to read config JSON, using defaults", exception);
            return fallback;
        }
    }

    private static ConfigData migrateLegacyConfig() {
        ConfigData migrated = ConfigData.defaults();
        Path legacyPath = legacyConfigPath();
        // With neither a JSON nor a legacy file present, plain defaults are used.
        if (Files.notExists(legacyPath)) {
            return migrated;
        }

        try {
            // Only readAllLines can throw here, so on failure the result is still plain defaults
            // with no lines applied.
            List<String> lines = Files.readAllLines(legacyPath, StandardCharsets.UTF_8);
            for (String line : lines) {
                applyLegacyLine(migrated, line);
            }
            // Logged after every successful read, even when no line matched a known key.
            LucidEnchantsMod.LOGGER.info("[LucidEnchants] Migrated legacy TOML config to JSON");
        } catch (IOException exception) {
            LucidEnchantsMod.LOGGER.warn("[LucidEnchants] Failed to migrate legacy config", exception);
        }
        return migrated;
    }

    private static void applyLegacyLine(ConfigData data, String line) {
        String trimmed = line.trim();
        // Blank lines, # comment lines and section headers such as [display] carry no "=" or start
        // with "#", so they are skipped.
        if (trimmed.isEmpty() || trimmed.startsWith("#") || !trimmed.contains("=")) {
            return;
        }
        // Splitting at the first "=" only keeps any further "=" signs inside the value.
        String[] parts = trimmed.split("=", 2);
        String key = parts[0].trim();
        String value = unquote(parts[1].trim());

        switch (key) {
            // Boolean.parseBoolean yields true only for "true" in any letter case, so a value such
            // as "yes" or "1" sets the flag to false.
            case "enable_compact" -> data.layers.enableCompact = Boolean.parseBoolean(value);
            case "enable_advanced" -> data.layers.enableAdvanced = Boolean.parseBoolean(value);
            case "enable_icons" -> data.display.enableIcons = Boolean.parseBoolean(value);
            // Any value other than "above" (any case) selects BELOW: "Above" gives ABOVE and "top"
            // gives BELOW.
            case "tooltip_position" -> data.display.tooltipPosition = "above".equalsIgnoreCase(value) ? TooltipPosition.ABOVE : TooltipPosition.BELOW;
            case "show_rarity" -> data.display.showRarity = Boolean.parseBoolean(value);
            case "show_source_mod" -> data.display.showSourceTag = Boolean.parseBoolean(value);
            // Keys not listed above are ignored and keep their defaults.
            default -> {
            }
        }
    }

    private static String unquote(String value) {
        // Strips one pair of surrounding double quotes, so "\"above\"" becomes above; the length
        // check keeps a lone quote character as it is.
        if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    /**
     * Returns a new mutable list on each call, so a caller can change it without affecting others;
     * the names follow the order of the shortLayerKey and expandedLayerKey defaults.
     */
    public static List<String> defaultKeyNames() {
        List<String> names = new ArrayList<>();
        names.add("Shift");
        names.add("Ctrl");
        return names;
    }
}
