/*
 * Exercises the config lifecycle: saving and reloading, repair and clamping of bad values, version
 * migrations up to version 4, import of a legacy TOML file, and recovery from unreadable files.
 * Two helpers feed the tests. loadFile goes through the real file at the config path and
 * ModConfig.load. normalized parses with Gson and calls normalize directly, so migration and
 * clamping are checked without touching disk. The tests share one config path within the JVM, so
 * each writes the file it expects before loading.
 */
package com.zenralin.lucidenchants.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.zenralin.lucidenchants.TestHost;
import com.zenralin.lucidenchants.config.ModConfig.ConfigData;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class ModConfigTest {
    private static ConfigData loadFile(String json) throws Exception {
        TestHost.start();
        Files.writeString(ModConfig.configPath(), json);
        ModConfig.load();
        return ModConfig.get();
    }

    private static ConfigData normalized(String json) {
        ConfigData data = new Gson().fromJson(json, ConfigData.class);
        data.normalize();
        return data;
    }

    /**
     * Lists the five wrap widths in a fixed order (wrapWidth, then compact, short, expanded,
     * advanced) so one assertion covers them all.
     */
    private static List<Integer> widths(ConfigData data) {
        return List.of(data.spacing.wrapWidth, data.spacing.compactWrapWidth, data.spacing.shortWrapWidth, data.spacing.expandedWrapWidth, data.spacing.advancedWrapWidth);
    }

    @Test
    void savedConfigIsReadBackAndAnOldFileMigratedOnLoad() throws Exception {
        TestHost.start();
        ConfigData edited = ModConfig.snapshot();
        edited.display.enableIcons = false;
        edited.scrolling.scrollSpeed = 9;
        // apply stores the edit, so the load that follows reads it back from disk; the speed of 9
        // is expected back as 6, capped at that value.
        ModConfig.apply(edited);
        ModConfig.load();
        assertFalse(ModConfig.get().display.enableIcons);
        assertEquals(6, ModConfig.get().scrolling.scrollSpeed);

        // A version 1 file with only wrapWidth 70 gets the other widths filled in: compact 48,
        // short 64, expanded and advanced copying 70. The old global showFormula switch moves into
        // the advanced layer profile.
        ConfigData migrated = loadFile("{\"version\": 1, \"spacing\": {\"wrapWidth\": 70}, \"content\": {\"showFormula\": false}}");
        assertEquals(List.of(70, 48, 64, 70, 70), widths(migrated));
        assertFalse(migrated.layerProfiles.advanced.showFormula);
        assertEquals(4, JsonParser.parseString(Files.readString(ModConfig.configPath())).getAsJsonObject().get("version").getAsInt(), "migrated file written back");
    }

    @Test
    void normalizeRepairsClampsAndMigratesByTheFilesVersion() {
        // Each bad value is pulled to its nearest bound: wrapWidth 10 rises to 24,
        // compactWrapWidth 99 drops to 48, padding -1 becomes 0, sectionGap 9 becomes 4,
        // scrollSpeed 0 becomes 1 and maxVisibleLines 100 becomes 24. Null sections come back with
        // their defaults.
        ConfigData clamped = normalized("{\"general\": null, \"spacing\": {\"wrapWidth\": 10, \"compactWrapWidth\": 99, \"dividerPaddingTop\": -1, \"sectionGap\": 9},"
            + " \"scrolling\": {\"scrollSpeed\": 0, \"maxVisibleLines\": 100}, \"layerProfiles\": {\"compact\": null}}");
        assertTrue(clamped.general.enabled);
        assertEquals(List.of(24, 48, 38, 48, 58), widths(clamped));
        assertEquals(List.of(0, 4, 1, 24), List.of(clamped.spacing.dividerPaddingTop, clamped.spacing.sectionGap, clamped.scrolling.scrollSpeed, clamped.scrolling.maxVisibleLines));
        assertTrue(clamped.layerProfiles.compact.showDescription);

        // The version 1 migration turns an entryGap of exactly 4 into 0 and keeps 3, while a
        // version 2 file keeps 4, so the rule depends on the file's version.
        assertEquals(0, normalized("{\"version\": 1, \"spacing\": {\"entryGap\": 4}}").spacing.entryGap);
        assertEquals(3, normalized("{\"version\": 1, \"spacing\": {\"entryGap\": 3}}").spacing.entryGap);
        assertEquals(4, normalized("{\"version\": 2, \"spacing\": {\"entryGap\": 4}}").spacing.entryGap);
        // Version 2 widths are rewritten on the way up, so compactWrapWidth 40 becomes 18 here,
        // whereas the same value in a version 3 file stays 40.
        assertEquals(List.of(24, 18, 24, 28, 32), widths(normalized("{\"version\": 2, \"spacing\": {\"wrapWidth\": 10, \"compactWrapWidth\": 40}}")));
        assertEquals(40, normalized("{\"version\": 3, \"spacing\": {\"compactWrapWidth\": 40}}").spacing.compactWrapWidth);

        // The file's own profile values do not survive a version 3 migration. Conflicts and
        // descriptions end up off in every layer checked, even though advanced.showConflicts was
        // given as true. compact.showEffect, given as true, comes out false, while
        // expanded.showHowToGet and shortProfile.showEffect stay on.
        ConfigData v3 = normalized("{\"version\": 3, \"content\": {\"showConflicts\": false, \"showDescription\": false},"
            + " \"layerProfiles\": {\"compact\": {\"showEffect\": true}, \"advanced\": {\"showConflicts\": true}}}");
        ModConfig.LayerProfiles profiles = v3.layerProfiles;
        assertEquals(List.of(false, false, false, false, false, true, true), List.of(profiles.compact.showDescription, profiles.compact.showEffect,
            profiles.expanded.showConflicts, profiles.advanced.showConflicts, profiles.advanced.showDescription, profiles.expanded.showHowToGet, profiles.shortProfile.showEffect));
        assertFalse(profiles.expanded.showFormula, "migration adds no section a layer lacks");
        // A version 4 file is past that migration, so its content block no longer changes the
        // profiles.
        assertTrue(normalized("{\"version\": 4, \"content\": {\"showConflicts\": false}}").layerProfiles.advanced.showConflicts);
        assertEquals(4, v3.version);
    }

    @Test
    void legacyTomlIsMigratedOnlyWithoutJson() throws Exception {
        TestHost.start();
        // The TOML mixes spacing around '=', a quoted boolean, a comment and a junk line. The
        // valid keys are expected to be read and the rest ignored, and an absent key such as
        // enable_short keeps its default.
        Files.writeString(ModConfig.legacyConfigPath(), String.join("\n", "# old settings", "[layers]", "enable_compact = false", "enable_advanced=false",
            "[display]", "enable_icons = \"false\"", "tooltip_position = \"Above\"", "show_rarity = true", "show_source_mod = false", "wrap_width = 70", "junk"));
        Files.deleteIfExists(ModConfig.configPath());
        ModConfig.load();
        ConfigData legacy = ModConfig.get();
        assertEquals(List.of(false, true, false), List.of(legacy.layers.enableCompact, legacy.layers.enableShort, legacy.layers.enableAdvanced));
        assertEquals(List.of(false, true, false), List.of(legacy.display.enableIcons, legacy.display.showRarity, legacy.display.showSourceTag));
        assertTrue(ModConfig.isAbove());
        // wrap_width 70 from the TOML is expected as 44, unlike a version 1 JSON file where 70 is
        // kept.
        assertEquals(44, legacy.spacing.wrapWidth);
        assertTrue(Files.isRegularFile(ModConfig.configPath()));

        ModConfig.load();
        assertFalse(ModConfig.get().layers.enableCompact, "the JSON written from the TOML is read");
        // With a JSON file present, the TOML values are not applied.
        assertTrue(loadFile("{\"layers\": {\"enableCompact\": true}}").layers.enableCompact, "an existing JSON wins over the TOML");
        Files.delete(ModConfig.legacyConfigPath());
    }

    @Test
    void unreadableOrEmptyFileGivesDefaultsAndIsOverwritten() throws Exception {
        Gson gson = new Gson();
        String defaults = gson.toJson(ConfigData.defaults());
        // Covers truncated JSON, an empty file and a top-level array where an object belongs.
        for (String broken : List.of("{\"display\": {\"enableIcons\": fals", "", "[1, 2]")) {
            // A valid non-default file is loaded first, so getting defaults afterwards comes from
            // the broken file and not from state left by an earlier pass.
            loadFile("{\"display\": {\"enableIcons\": false}}");
            // Compared as Gson output, so every serialized field must match the defaults.
            assertEquals(defaults, gson.toJson(loadFile(broken)), broken);
            assertEquals(defaults, gson.toJson(gson.fromJson(Files.readString(ModConfig.configPath()), ConfigData.class)), "file overwritten: " + broken);
        }
    }
}
