package com.zenralin.lucidenchants.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zenralin.lucidenchants.TestHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Real key presses through xdotool, read by the mod with GLFW; needs a display (xvfb-run). */
class HeldKeysTest {
    private static final List<String> SECTIONS = List.of("Effect:", "Use On:", "Formula:");

    @Test
    void heldShiftAndCtrlPickTheLayer() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null && Stream.of(System.getenv("PATH").split(":")).anyMatch(dir -> Files.isExecutable(Path.of(dir, "xdotool"))));
        ItemStack book = TestHost.enchanted(Items.ENCHANTED_BOOK, "minecraft:sharpness", 3, "minecraft:unbreaking", 1);
        try {
            assertEquals(List.of(), sections("released", book));
            xdotool("keydown", "shift");
            assertEquals(List.of("Effect:"), sections("Shift held (short)", book));
            xdotool("keydown", "ctrl");
            assertEquals(SECTIONS, sections("Shift and Ctrl held (advanced)", book));
            xdotool("keyup", "shift");
            assertEquals(SECTIONS.subList(0, 2), sections("Ctrl held (expanded)", book));
        } finally {
            xdotool("keyup", "shift", "ctrl");
        }
        assertEquals(List.of(), sections("released again", book));
    }

    private static List<String> sections(String title, ItemStack book) {
        return sections(TooltipJobsTest.show(title, TestHost.hovered(book)));
    }

    static List<String> sections(List<String> lines) {
        return lines.stream().filter(SECTIONS::contains).toList();
    }

    private static void xdotool(String... args) throws Exception {
        assertEquals(0, new ProcessBuilder(Stream.concat(Stream.of("xdotool"), Stream.of(args)).toList()).inheritIO().start().waitFor());
    }
}
