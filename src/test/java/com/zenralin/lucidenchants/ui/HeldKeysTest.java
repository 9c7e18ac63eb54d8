/*
 * Presses real keys and checks that held Shift and Ctrl choose the tooltip layer of a hovered
 * book, using section headings as the mark of each layer. Nothing held shows no heading, Shift
 * alone shows only Effect, both keys show all three headings, and Ctrl alone shows the first two.
 * A configured toggle key, tapped twice, switches the mod's lines off and then back on. The static
 * sections helper is also used by TooltipRulesTest.
 */
package com.zenralin.lucidenchants.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenralin.lucidenchants.TestHost;
import com.zenralin.lucidenchants.config.ModConfig;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Real key presses through xdotool, read by the mod with GLFW; needs a display (xvfb-run). */
class HeldKeysTest {
    /**
     * Headings in the order they appear in a tooltip; which of them appear tells the layer apart.
     */
    private static final List<String> SECTIONS = List.of("Effect:", "Use On:", "Formula:");

    @Test
    void heldShiftAndCtrlPickTheLayer() throws Exception {
        TestHost.assumeKeysCanBeHeld();
        ItemStack book = TestHost.enchanted(Items.ENCHANTED_BOOK, "minecraft:sharpness", 3, "minecraft:unbreaking", 1);
        try {
            assertEquals(List.of(), sections("released", book));
            TestHost.xdotool("keydown", "shift");
            assertEquals(List.of("Effect:"), sections("Shift held (short)", book));
            TestHost.xdotool("keydown", "ctrl");
            assertEquals(SECTIONS, sections("Shift and Ctrl held (advanced)", book));
            TestHost.xdotool("keyup", "shift");
            assertEquals(SECTIONS.subList(0, 2), sections("Ctrl held (expanded)", book));
            TestHost.xdotool("keyup", "ctrl");
            assertEquals(List.of(), sections("released again", book));

            // Each pass presses T, hovers once while it is down, then releases it. The first tap
            // leaves vanilla's "Sharpness III"; the second brings back the mod's "[S]" line.
            ModConfig.get().keybinds.toggleTooltipsKey = GLFW.GLFW_KEY_T;
            for (String expected : List.of("Sharpness III", "[S] Sharpness III")) {
                TestHost.xdotool("keydown", "t");
                TestHost.hovered(book);
                TestHost.xdotool("keyup", "t");
                // Index 1 is the first line after the item name.
                assertEquals(expected, TooltipJobsTest.show("T tapped", TestHost.hovered(book)).get(1), "a tap toggles the mod's lines");
            }
        } finally {
            // Releases every key this test may press, even after a failure.
            TestHost.xdotool("keyup", "shift", "ctrl", "t");
        }
    }

    private static List<String> sections(String title, ItemStack book) {
        return sections(TooltipJobsTest.show(title, TestHost.hovered(book)));
    }

    static List<String> sections(List<String> lines) {
        // Keeps heading lines in their order, so duplicated or reordered headings also fail the
        // comparisons.
        return lines.stream().filter(SECTIONS::contains).toList();
    }
}
