package com.zenralin.lucidenchants.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenralin.lucidenchants.TestHost;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Real key presses through xdotool, read by the mod with GLFW; needs a display (xvfb-run). */
class HeldKeysTest {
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
        } finally {
            TestHost.xdotool("keyup", "shift", "ctrl");
        }
        assertEquals(List.of(), sections("released again", book));
    }

    private static List<String> sections(String title, ItemStack book) {
        return sections(TooltipJobsTest.show(title, TestHost.hovered(book)));
    }

    static List<String> sections(List<String> lines) {
        return lines.stream().filter(SECTIONS::contains).toList();
    }
}
