/*
 * Checks the text the mod builds for hovered and plain item tooltips under default settings.
 * Enchants with data get a tagged title, a compact description and a "-----" separator, and an
 * enchant without data falls back. Lang keys describe enchants and items, with the item text
 * growing with the layer. Attribute lines can go above, below or away, and a resource reload
 * refills the cache. Tooltips come from TestHost as plain strings. show prints them under a title
 * and returns them unchanged, so assertions can wrap it, and HeldKeysTest and TooltipRulesTest
 * reuse it.
 */
package com.zenralin.lucidenchants.ui;

import static com.zenralin.lucidenchants.TestHost.enchanted;
import static com.zenralin.lucidenchants.TestHost.tooltip;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenralin.lucidenchants.TestHost;
import com.zenralin.lucidenchants.cache.TooltipCache;
import com.zenralin.lucidenchants.config.ModConfig;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TooltipJobsTest {
    static List<String> show(String title, List<String> lines) {
        System.out.println(title + ":\n  " + String.join("\n  ", lines));
        return lines;
    }

    @BeforeEach
    void defaults() {
        TestHost.start();
        ModConfig.resetAll();
    }

    @Test
    void hoveredBookShowsCompactDescriptionsAndFallbackInsteadOfVanillaNames() {
        ItemStack book = enchanted(Items.ENCHANTED_BOOK, "minecraft:sharpness", 3, "minecraft:mending", 1, "minecraft:unbreaking", 2);
        List<String> lines = show("Hovered book, compact", TestHost.hovered(book));
        // Each enchant with a description gets "[initial] Name level", its wrapped text, then a
        // "-----" separator.
        assertEquals(List.of("Enchanted Book", "[S] Sharpness III", "Adds extra melee damage.", "-----",
            "[M] Mending", "Repairs the item with", "experience orbs.", "-----"), lines.subList(0, 8));
        // Unbreaking has no data, so it keeps vanilla's plain name, followed by the fallback text;
        // the last block has no separator.
        assertEquals(List.of("Unbreaking II", "No description available."), lines.subList(8, lines.size()));
    }

    @Test
    void langKeysDescribeEnchantsWithoutData() {
        assertEquals(List.of("Enchanted Book", "Thorns II", "Hurts attackers.", "-----", "Lure I", "Fish bite sooner."),
            show("Lang descriptions", tooltip(enchanted(Items.ENCHANTED_BOOK, "minecraft:thorns", 2, "minecraft:lure", 1))));
    }

    @Test
    void langKeysDescribeItemsByLayer() {
        assertEquals(List.of("Book", "Bound paper."), show("Item description", tooltip(new ItemStack(Items.BOOK))));
        // The expanded layer reads a longer lang description for the same item.
        ModConfig.get().layers.defaultLayer = ModConfig.DefaultLayer.EXPANDED;
        assertEquals(List.of("Book", "Bound paper, ready to be enchanted."), tooltip(new ItemStack(Items.BOOK)));
    }

    @Test
    void attributeLinesHideWhenTurnedOffAndTheBlockGoesAboveOrBelow() {
        ItemStack sword = enchanted(Items.DIAMOND_SWORD, "minecraft:sharpness", 1);
        List<String> block = List.of("[S] Sharpness I", "Adds extra melee damage.");
        List<String> attributes = List.of("", "When in Main Hand:", " 7 Attack Damage", " 1.6 Attack Speed");
        // By default the enchant block goes after the vanilla attribute lines; ABOVE puts it
        // before them.
        assertEquals(concat(List.of("Diamond Sword"), attributes, block), show("Sword, below", tooltip(sword)));
        ModConfig.get().display.tooltipPosition = ModConfig.TooltipPosition.ABOVE;
        assertEquals(concat(List.of("Diamond Sword"), block, attributes), show("Sword, above", tooltip(sword)));
        ModConfig.get().general.showVanillaAttributeLines = false;
        assertEquals(concat(List.of("Diamond Sword"), block), show("Sword, no attributes", tooltip(sword)));
        // Still with attribute lines off, an unenchanted sword shows only its name.
        assertEquals(List.of("Diamond Sword"), tooltip(new ItemStack(Items.DIAMOND_SWORD)));
    }

    @Test
    void resourceReloadRewarmsTheCache() {
        String key = TooltipCache.key("minecraft:sharpness", 1, TooltipLayer.COMPACT);
        // Puts a stale entry under sharpness's compact key, which the reload must replace.
        TooltipCache.put(key, List.of(Component.literal("stale")));
        TestHost.start().reloadResourcePacks();
        // After the reload, an entry for another enchant and layer exists without any tooltip
        // having asked for it.
        assertTrue(TooltipCache.get(TooltipCache.key("minecraft:fortune", 3, TooltipLayer.ADVANCED)).isPresent());
        // The real description is shown, so the stale "stale" entry did not survive the reload.
        assertTrue(tooltip(enchanted(Items.ENCHANTED_BOOK, "minecraft:sharpness", 1)).contains("Adds extra melee damage."));
    }

    @SafeVarargs
    private static List<String> concat(List<String>... parts) {
        return java.util.Arrays.stream(parts).flatMap(List::stream).toList();
    }
}
