/*
 * Drives the native config screen through Mod Menu with clicks and key presses, finding controls
 * by the text a rendered frame draws. It checks saving, cancelling, search, key rebinding and
 * resets against the file on disk and live tooltips. Each test starts from reset defaults with the
 * screen opened fresh. The helpers chain together: frame renders and returns drawn text, find
 * picks a label on the row of another label, and press clicks the middle of that label. Clicking a
 * value button such as On or Off switches it, so a press names the value currently shown.
 */
package com.zenralin.lucidenchants.config.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.ModMenu;
import com.zenralin.lucidenchants.LucidEnchantsMod;
import com.zenralin.lucidenchants.TestHost;
import com.zenralin.lucidenchants.config.ModConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class LucidEnchantsConfigScreenTest {
    private final Minecraft minecraft = TestHost.start();

    @BeforeEach
    void defaultsAndNativeScreenOpen() {
        // Config is reset before the screen opens, so the screen starts from defaults and carries
        // no earlier test's edits.
        ModConfig.resetAll();
        minecraft.setScreen(null);
        open();
    }

    /** Presses Mod Menu's config button for the mod with YACL left out. */
    private Screen open() {
        // Skipping YACL only for this call makes Mod Menu fall back to the native screen. Clearing
        // the property in finally lets later openings see YACL again.
        System.setProperty("fabric.skipMods", "yet_another_config_lib_v3");
        try {
            return ModMenu.openConfigScreen(LucidEnchantsMod.MOD_ID);
        } finally {
            System.clearProperty("fabric.skipMods");
        }
    }

    /** Draws a frame, saved as target/frames/config-NAME.png when a name is given. */
    private List<DrawnText> frame(String name) {
        GuiGraphicsExtractor frame = minecraft.renderFrame();
        try {
            if (name != null) {
                frame.saveAsPng(Path.of("target", "frames", "config-" + name + ".png"));
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return frame.drawnText();
    }

    private boolean shown(String text) {
        return frame(null).stream().anyMatch(drawn -> drawn.text().equals(text));
    }

    /** The text drawn on the row whose label is given (anywhere when the row is null). */
    private Optional<DrawnText> find(String row, String text) {
        List<DrawnText> drawn = frame(null);
        // A row label that is not drawn fails the test at once; with no row, y stays 0 and is
        // never compared.
        int rowY = row == null ? 0 : drawn.stream().filter(label -> label.text().equals(row)).findFirst().orElseThrow(() -> new AssertionError(row)).y();
        // Text within 2 pixels vertically of the row label counts as being on that row.
        return drawn.stream().filter(it -> it.text().equals(text) && (row == null || Math.abs(it.y() - rowY) <= 2)).findFirst();
    }

    private void press(String row, String label) {
        DrawnText text = find(row, label).orElseThrow(() -> new AssertionError(label + " not on " + row));
        // Clicks the horizontal middle of the label, measured with the client font, 4 pixels below
        // its top so the click lands inside the text line.
        minecraft.click(text.x() + minecraft.font.width(label) / 2.0, text.y() + 4);
    }

    private JsonObject savedSection(String section) throws IOException {
        return JsonParser.parseString(Files.readString(ModConfig.configPath())).getAsJsonObject().getAsJsonObject(section);
    }

    private List<String> bookTooltip() {
        return TestHost.tooltip(TestHost.enchanted(Items.ENCHANTED_BOOK, "minecraft:sharpness", 2));
    }

    @Test
    void saveWritesTheEditsAndChangesTheNextTooltipCancelDropsThem() throws IOException {
        frame("general");
        press(null, "Display");
        frame("display");
        // The button shows the current value, so pressing On turns icons off, and the banner
        // confirms the edit is pending.
        press("Icons", "On");
        assertTrue(shown("Unsaved changes"));
        // Ctrl+F followed by typing filters the list down to the key row.
        minecraft.pressKey(GLFW.GLFW_KEY_F, GLFW.GLFW_MOD_CONTROL);
        minecraft.type("cycle");
        frame("search");
        press("Cycle Layer Key", "Unbound");
        frame("rebind");
        // While the row listens, the next key becomes the binding and is shown by its name.
        minecraft.pressKey(GLFW.GLFW_KEY_K, 0);
        assertTrue(find("Cycle Layer Key", "K").isPresent());
        frame("edited");
        press(null, "Save");

        // Save closes the screen, writes the file and takes effect at once: the next tooltip lacks
        // the [S] icon prefix.
        assertNull(minecraft.screen);
        assertFalse(savedSection("display").get("enableIcons").getAsBoolean());
        assertEquals(GLFW.GLFW_KEY_K, savedSection("keybinds").get("cycleLayerKey").getAsInt());
        assertTrue(bookTooltip().contains("Sharpness II") && !bookTooltip().contains("[S] Sharpness II"), bookTooltip().toString());

        String file = Files.readString(ModConfig.configPath());
        open();
        press(null, "Display");
        press("Icons", "Off");
        // Cancel leaves the file exactly as saved and the tooltip still without icons.
        press(null, "Cancel");
        assertNull(minecraft.screen);
        assertEquals(file, Files.readString(ModConfig.configPath()));
        assertFalse(bookTooltip().contains("[S] Sharpness II"));
    }

    @Test
    void searchFindsEveryCategoryLeavingHiddenDependentRowsOut() {
        // Typing with no field clicked goes to the search. The uppercase query finds a row whose
        // label lacks the word, and Enabled drops out.
        minecraft.type("ARMOR");
        assertTrue(shown("Search Results (1)") && shown("Vanilla Attribute Lines") && !shown("Enabled"));
        "ARMOR".chars().forEach(character -> minecraft.pressKey(GLFW.GLFW_KEY_BACKSPACE, 0));
        minecraft.type("source tag");
        assertTrue(shown("Search Results (4)") && shown("Source Tag Color"));
        // Turning Source Tag off hides its dependent rows, so the count falls from 4 to 1.
        press("Source Tag", "On");
        assertTrue(shown("Search Results (1)") && !shown("Source In Compact") && !shown("Source Tag Color"));
        // x clears the search and returns to the first category.
        press(null, "x");
        assertTrue(shown("General Settings (6)"));

        press(null, "Display");
        // Category headers count only visible rows: 5 while source tags are off, 7 with them on.
        assertTrue(shown("Display Settings (5)") && !shown("Minecraft Source Tag"));
        press("Source Tag", "Off");
        assertTrue(shown("Display Settings (7)") && shown("Minecraft Source Tag"));
    }

    @Test
    void keyRebindingTakesTheNextKeyAndEscOrDeleteClearsIt() throws IOException {
        Screen screen = minecraft.screen;
        press(null, "Keybinds");
        press("Short Layer Key", "Left Shift");
        assertTrue(find("Short Layer Key", "Press key...").isPresent());
        // Esc while listening unbinds the key instead of closing the screen.
        minecraft.pressKey(GLFW.GLFW_KEY_ESCAPE, 0);
        assertSame(screen, minecraft.screen, "Esc while listening does not close the screen");
        assertTrue(find("Short Layer Key", "Unbound").isPresent());
        press("Expanded Layer Key", "Left Ctrl");
        // Delete clears the binding too.
        minecraft.pressKey(GLFW.GLFW_KEY_DELETE, 0);
        press("Cycle Layer Key", "Unbound");
        // Only F is stored while the row listens, so Ctrl+F does not open the search here.
        minecraft.pressKey(GLFW.GLFW_KEY_F, GLFW.GLFW_MOD_CONTROL);
        press("Toggle Tooltips Key", "Unbound");
        // F5 has no short name and is shown by its GLFW code, 294.
        minecraft.pressKey(GLFW.GLFW_KEY_F5, 0);
        assertTrue(find("Cycle Layer Key", "F").isPresent() && find("Toggle Tooltips Key", "Key 294").isPresent());
        press(null, "Save");

        JsonObject keys = savedSection("keybinds");
        // Unbound keys are saved as -1.
        assertEquals(List.of(-1, -1, GLFW.GLFW_KEY_F, GLFW.GLFW_KEY_F5), List.of("shortLayerKey", "expandedLayerKey", "cycleLayerKey", "toggleTooltipsKey")
            .stream().map(key -> keys.get(key).getAsInt()).toList());
    }

    @Test
    void resetCategoryResetsItsOwnRowsHiddenOnesTooAndResetAllEverything() {
        Screen screen = minecraft.screen;
        press(null, "Display");
        press("Icons", "On");
        press(null, "Colors");
        press("Source Tag Color", "Blue");
        press(null, "Display");
        // Turning Source Tag off hides the Source Tag Color row, so the Colors reset below happens
        // while that row is not shown.
        press("Source Tag", "On");
        press(null, "Colors");
        press(null, "Reset Category");
        press(null, "Display");
        assertTrue(find("Icons", "Off").isPresent(), "other categories keep their edits");
        press(null, "Reset Category");
        assertTrue(find("Source Tag", "On").isPresent() && find("Icons", "On").isPresent());
        press(null, "Colors");
        assertTrue(find("Source Tag Color", "Blue").isPresent(), "the hidden row was reset too");

        press("Curse Color", "Red");
        press(null, "Reset All");
        // Reset All brings Curse Color back to its default, and since nothing differs from the
        // file any more, the status reads Saved.
        assertTrue(find("Curse Color", "Red").isPresent() && shown("Saved"));
        press(null, "Save");
        assertSame(screen, minecraft.screen, "nothing to save: Save stays greyed out");
    }
}
