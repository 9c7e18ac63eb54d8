/*
 * Checks the settings that choose what an enchant tooltip shows. Disabled layers fall back to
 * lower ones, source tags show per layer and namespace, and text wraps with a minimum width.
 * Stored and applied enchants are merged, and settings decide between pack data, built-in data,
 * lang keys and the fallback text. Setup reloads enchant data and turns the cache off. book builds
 * an enchanted-book tooltip, and before returns the line just above a given one.
 */
package com.zenralin.lucidenchants.ui;

import static com.zenralin.lucidenchants.TestHost.enchanted;
import static com.zenralin.lucidenchants.TestHost.tooltip;
import static com.zenralin.lucidenchants.ui.HeldKeysTest.sections;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zenralin.lucidenchants.TestHost;
import com.zenralin.lucidenchants.cache.EnchantCache;
import com.zenralin.lucidenchants.config.ModConfig;
import com.zenralin.lucidenchants.config.ModConfig.DefaultLayer;
import com.zenralin.lucidenchants.data.EnchantDataLoader;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TooltipRulesTest {
    private static final String THORNS = "Hurts attackers.";
    private static final String NONE = "No description available.";

    @BeforeEach
    void defaults() {
        TestHost.start();
        ModConfig.resetAll();
        // Loads enchant data fresh, so EnchantCache entries changed by one test start over in the
        // next.
        EnchantDataLoader.loadAll();
        // Built fresh each time, so a changed setting shows without refreshing the cache.
        ModConfig.get().advanced.enableCache = false;
    }

    private static List<String> book(Object... idsAndLevels) {
        return tooltip(enchanted(Items.ENCHANTED_BOOK, idsAndLevels));
    }

    private static String before(List<String> lines, String line) {
        // A missing line gives indexOf -1 and get(-2), which throws and fails the test.
        return lines.get(lines.indexOf(line) - 1);
    }

    @Test
    void disabledLayersFallDownwardUntilVanilla() {
        ModConfig.get().layers.defaultLayer = DefaultLayer.ADVANCED;
        assertEquals(List.of("Effect:", "Use On:", "Formula:"), sections(book("minecraft:sharpness", 1)));
        // Each disabled layer falls to the next lower one: advanced to expanded to short to
        // compact, then to vanilla's name alone.
        ModConfig.get().layers.enableAdvanced = false;
        assertEquals(List.of("Effect:", "Use On:"), sections(book("minecraft:sharpness", 1)));
        ModConfig.get().layers.enableExpanded = false;
        assertEquals(List.of("Effect:"), sections(book("minecraft:sharpness", 1)));
        ModConfig.get().layers.enableShort = false;
        assertEquals(List.of("Enchanted Book", "[S] Sharpness I", "Adds extra melee damage."), book("minecraft:sharpness", 1));
        ModConfig.get().layers.enableCompact = false;
        assertEquals(List.of("Enchanted Book", "Sharpness I"), book("minecraft:sharpness", 1));
    }

    @Test
    void sourceTagShowsPerLayerAndNamespaceSettings() {
        // Sharpness has data, thorns is described by a lang key, and unbreaking gets the fallback,
        // covering three kinds of source.
        Object[] enchants = {"minecraft:sharpness", 1, "minecraft:thorns", 1, "minecraft:unbreaking", 1};
        ModConfig.get().layers.defaultLayer = DefaultLayer.SHORT;
        assertFalse(book(enchants).contains("[minecraft]"));
        ModConfig.get().display.showSourceTagForMinecraft = true;
        List<String> lines = book(enchants);
        // In the short layer the tag sits just above each enchant's first description line.
        assertEquals(List.of("[minecraft]", "[minecraft]", "[minecraft]"), List.of(before(lines, "Effect:"), before(lines, THORNS), before(lines, NONE)));
        ModConfig.get().layers.defaultLayer = DefaultLayer.COMPACT;
        lines = book(enchants);
        // In compact, tags stay off by default, so the title line is directly above.
        assertEquals(List.of("[S] Sharpness I", "Thorns I"), List.of(before(lines, "Adds extra melee damage."), before(lines, THORNS)));
        ModConfig.get().display.showSourceTagInCompact = true;
        lines = book(enchants);
        assertEquals(List.of("[minecraft]", "[minecraft]"), List.of(before(lines, "Adds extra melee damage."), before(lines, THORNS)));
        ModConfig.get().display.showSourceTag = false;
        assertFalse(book(enchants).contains("[minecraft]"));
    }

    @Test
    void textWrapsAtTheLayerWidthWithAFloorAndSplitsLongWords() {
        ModConfig.get().layers.defaultLayer = DefaultLayer.EXPANDED;
        ModConfig.get().spacing.expandedWrapWidth = 0;
        // Wrap width 0 is raised to the 72 px floor; "counterdamage" is wider than a line and is
        // split mid-word.
        assertEquals(List.of("Enchanted Book", "Thorns I", "Attackers", "take damage", "back;", "counterdamag", "e grows per", "level."),
            TooltipJobsTest.show("Thorns wrapped at 72 px", book("minecraft:thorns", 1)));
    }

    @Test
    void appliedAndStoredEnchantsShowOncePerIdAndLevel() {
        ItemStack book = enchanted(Items.ENCHANTED_BOOK, "minecraft:sharpness", 1, "minecraft:fortune", 1);
        book.set(DataComponents.ENCHANTMENTS, enchanted(Items.DIAMOND_SWORD, "minecraft:sharpness", 1, "minecraft:fortune", 2).getEnchantments());
        List<String> lines = tooltip(book);
        assertEquals(List.of(1, 1, 1, 0), List.of("[S] Sharpness I", "[F] Fortune I", "[F] Fortune II", "Sharpness I").stream()
            .map(line -> Collections.frequency(lines, line)).toList());
    }

    @Test
    void sourceSettingsChooseBetweenDataLangAndFallback() {
        ModConfig.ConfigData config = ModConfig.get();
        config.general.showForUnknownEnchants = false;
        // Efficiency has no description, so with the fallback off it keeps its vanilla line.
        assertEquals(List.of("Enchanted Book", "Efficiency IV", "[S] Sharpness III", "Adds extra melee damage."),
            book("minecraft:sharpness", 3, "minecraft:efficiency", 4), "without the fallback, vanilla's line stays");
        config.general.showForUnknownEnchants = true;
        // Thorns shows the fallback when either setting is off, so its lang text needs both.
        config.sources.preferPackOverBuiltinForUnknown = false;
        assertEquals(NONE, book("minecraft:thorns", 1).get(2));
        config.sources.preferPackOverBuiltinForUnknown = true;
        config.sources.fallbackToLangKeys = false;
        assertEquals(NONE, book("minecraft:thorns", 1).get(2));
        config.sources.fallbackToLangKeys = true;

        config.layers.defaultLayer = DefaultLayer.EXPANDED;
        assertEquals(List.of("Lure I", "Fish bite sooner."), book("minecraft:lure", 1).subList(1, 3));
        // Lure's expanded text comes through this fallback; without it lure gets only its vanilla
        // name.
        config.modpack.allowDescFullFallback = false;
        assertEquals(List.of("Enchanted Book", "Lure I"), book("minecraft:lure", 1));
        config.layers.defaultLayer = DefaultLayer.COMPACT;

        // Gives thorns sharpness's data, so by default the data wins; either
        // preferPackOverBuiltinForKnown or turning preferJsonDescriptions off brings back thorns'
        // own text.
        EnchantCache.put("minecraft:thorns", EnchantCache.get("minecraft:sharpness").orElseThrow());
        assertEquals("Adds extra melee damage.", book("minecraft:thorns", 1).get(2));
        config.sources.preferPackOverBuiltinForKnown = true;
        assertEquals(THORNS, book("minecraft:thorns", 1).get(2));
        config.sources.preferPackOverBuiltinForKnown = false;
        config.sources.preferJsonDescriptions = false;
        assertEquals(THORNS, book("minecraft:thorns", 1).get(2));
    }
}
