/*
 * Checks the mod's scrollable tooltip. A long tooltip is cut to maxVisibleLines with the name
 * pinned on top, and each wheel notch moves the window by scrollSpeed lines. A range label and
 * scrollbar thumb sit in a panel the tooltip is widened to hold. The offset stops at both ends,
 * handing the wheel back there, follows invertScroll, and restarts for another tooltip. Assertions
 * read drawn text and pixels of rendered frames. label finds the one "a-b" text, and thumbTop
 * scans a pixel column for the thumb color. Setup resets the config and makes the advanced layer
 * default, so book tooltips run long.
 */
package com.zenralin.lucidenchants.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenralin.lucidenchants.TestHost;
import com.zenralin.lucidenchants.config.ModConfig;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ScrollableTooltipTest {
    /**
     * ARGB color of the scrollbar thumb, which thumbTop looks for pixel by pixel.
     */
    private static final int THUMB_COLOR = 0xFF9F8AE6;
    private final Minecraft minecraft = TestHost.start();
    private final ItemStack book = TestHost.enchanted(Items.ENCHANTED_BOOK, "minecraft:sharpness", 3, "minecraft:mending", 1, "minecraft:fortune", 2);
    private ModConfig.Scrolling scrolling;

    @BeforeEach
    void advancedByDefault() {
        ModConfig.resetAll();
        ModConfig.get().layers.defaultLayer = ModConfig.DefaultLayer.ADVANCED;
        scrolling = ModConfig.get().scrolling;
    }

    @Test
    void wheelMovesTheWindowOfALongBookTooltipBesideItsScrollbarInAWidenedTooltip() throws Exception {
        TestHost.hoverFirstOf(book);
        GuiGraphicsExtractor top = minecraft.renderFrame();
        top.saveAsPng(Path.of("target/frames/scroll-top.png"));
        // -1 is a notch down; true means the tooltip used the notch instead of handing it back.
        assertTrue(minecraft.scrollMouse(-1));
        assertTrue(minecraft.scrollMouse(-1));
        GuiGraphicsExtractor down = minecraft.renderFrame();
        down.saveAsPng(Path.of("target/frames/scroll-down.png"));

        List<String> before = top.tooltipLines();
        List<String> after = down.tooltipLines();
        assertEquals(scrolling.maxVisibleLines, before.size());
        assertEquals(before.get(0), after.get(0), "the name stays pinned");
        // Two notches drop the window by 2 * scrollSpeed lines. The old lines from index 1 + 2s on
        // must equal the new lines after the name, minus the 2s newly shown at the bottom.
        assertEquals(before.subList(1 + 2 * scrolling.scrollSpeed, before.size()), after.subList(1, after.size() - 2 * scrolling.scrollSpeed));
        assertEquals("1-23", label(top).text());
        // The label moves from 1-23 to 5-27, four lines for the two notches.
        assertEquals("5-27", label(down).text());

        DrawnText first = top.drawnText().stream().filter(text -> text.text().equals(before.get(0))).findFirst().orElseThrow();
        // The panel's left edge is one pixel left of the range label.
        int panelX = label(top).x() - 1;
        int widestText = before.stream().mapToInt(line -> minecraft.font.width(line)).max().orElseThrow();
        assertTrue(panelX >= first.x() + widestText + 3, "the panel sits beside the text");
        // On the name's row, the pixels 20 and 24 px into the panel differ, showing the tooltip
        // was widened to cover the panel.
        assertTrue(top.pixel(panelX + 20, first.y()) != top.pixel(panelX + 24, first.y()), "the tooltip is widened to hold the panel");
        assertTrue(thumbTop(down, panelX) > thumbTop(top, panelX) && thumbTop(top, panelX) > first.y());

        // Walks a second book through every scroll position until the wheel is handed back,
        // checking that no tooltip text reaches the panel column.
        TestHost.hoverFirstOf(TestHost.enchanted(Items.ENCHANTED_BOOK, "minecraft:sharpness", 4, "minecraft:fortune", 2, "minecraft:mending", 1, "minecraft:binding_curse", 1));
        do {
            GuiGraphicsExtractor frame = minecraft.renderFrame();
            int column = label(frame).x() - 1;
            assertTrue(frame.drawnText().stream().filter(text -> frame.tooltipLines().contains(text.text()))
                .allMatch(text -> text.x() + minecraft.font.width(text.text()) <= column), "no text under the panel");
        } while (minecraft.scrollMouse(-1));
    }

    @Test
    void offsetStopsAtBothEndsHandingTheWheelBackInvertsAndRestartsForAnotherTooltip() {
        scrolling.maxVisibleLines = 8;
        scrolling.scrollSpeed = 3;
        // Takes the full tooltip with scrolling off; total is its line count without the name.
        scrolling.allowScrollableTooltips = false;
        List<String> full = TestHost.tooltip(book);
        scrolling.allowScrollableTooltips = true;
        int total = full.size() - 1;
        TestHost.hoverFirstOf(book, TestHost.enchanted(Items.ENCHANTED_BOOK, "minecraft:fortune", 3, "minecraft:mending", 1));
        // A budget of 8 lines leaves 7 below the pinned name.
        assertEquals("1-7", label(minecraft.renderFrame()).text());
        assertFalse(minecraft.scrollMouse(1), "wheel up at the top is handed back");

        int steps = 0;
        // Bounded by total so the loop ends even if the wheel is never handed back; steps counts
        // only accepted notches.
        while (steps < total && minecraft.scrollMouse(-1)) {
            minecraft.renderFrame();
            steps++;
        }
        GuiGraphicsExtractor bottom = minecraft.renderFrame();
        assertEquals((total - 6) + "-" + total, label(bottom).text());
        assertEquals(full.subList(full.size() - 7, full.size()), bottom.tooltipLines().subList(1, 8));
        // Offsets run 0..total-7 in steps of 3, with the last step clamped. For example, total 20
        // gives 0, 3, 6, 9, 12, 13, i.e. (13 + 2) / 3 = 5 steps.
        assertEquals((total - 7 + 2) / 3, steps, "the last step is clamped, then the wheel is handed back");

        scrolling.invertScroll = true;
        // Inverted, a notch up moves down, so at the bottom it is handed back; the next notch (-1)
        // moves up 3, to (total-9)-(total-3).
        assertFalse(minecraft.scrollMouse(1), "inverted: wheel up at the bottom is handed back");
        assertTrue(minecraft.scrollMouse(-1));
        assertEquals((total - 9) + "-" + (total - 3), label(minecraft.renderFrame()).text());

        minecraft.moveMouse(266, 123); // the second slot of the chest at 232, 97
        assertEquals("1-7", label(minecraft.renderFrame()).text(), "another tooltip starts at the top");
    }

    @Test
    void pinnedVanillaLinesCountAgainstTheBudgetAndTheHintSettingHidesOnlyTheLabel() {
        scrolling.maxVisibleLines = 8;
        TestHost.hoverFirstOf(TestHost.enchanted(Items.DIAMOND_SWORD, "minecraft:sharpness", 3));
        GuiGraphicsExtractor frame = minecraft.renderFrame();
        assertEquals(8, frame.tooltipLines().size());
        // 8 lines minus the name, a blank and three attribute lines (pinned) leaves three
        // scrolling lines.
        assertEquals("1-3", label(frame).text(), "name, blank and three attribute lines leave three");

        scrolling.showScrollHint = false;
        // The panel position comes from the earlier frame, since the next frame draws no label to
        // measure.
        int panelX = label(frame).x() - 1;
        frame = minecraft.renderFrame();
        assertTrue(frame.drawnText().stream().noneMatch(text -> text.text().matches("\\d+-\\d+")));
        // A thumb pixel was found, so the scrollbar is drawn without the label.
        assertTrue(thumbTop(frame, panelX) >= 0, "the scrollbar is still drawn");
    }

    private static DrawnText label(GuiGraphicsExtractor frame) {
        List<DrawnText> labels = frame.drawnText().stream().filter(text -> text.text().matches("\\d+-\\d+")).toList();
        // Exactly one "digits-digits" text must be drawn; none or several fails here.
        assertEquals(1, labels.size(), "one range label");
        return labels.get(0);
    }

    /** The top of the scrollbar thumb, which sits 7 px into the panel, or -1. */
    private static int thumbTop(GuiGraphicsExtractor frame, int panelX) {
        // Scans from the top down, so the first pixel of the thumb color is the thumb's top.
        for (int y = 0; y < frame.guiHeight(); y++) {
            if (frame.pixel(panelX + 7, y) == THUMB_COLOR) {
                return y;
            }
        }
        return -1;
    }
}
