/*
 * Drives the YACL config screen through Mod Menu by clicking buttons found from their labels or
 * from the row names a frame draws, then checks what reaches the in-memory config and the file. It
 * covers saving, presets that replace rather than stack, cancelling pending changes, and this
 * mod's Reset closing the screen. It also checks that a plain YACL screen of another mod keeps its
 * reset-to-defaults behaviour. State carries across tests: the client and parent screen are shared
 * statics, and the config is not reset between tests.
 */
package com.zenralin.lucidenchants.integration.modmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.terraformersmc.modmenu.ModMenu;
import com.zenralin.lucidenchants.LucidEnchantsMod;
import com.zenralin.lucidenchants.TestHost;
import com.zenralin.lucidenchants.config.ModConfig;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.TickBoxControllerBuilder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class LucidEnchantsYaclScreenTest {
    private static final Minecraft MINECRAFT = TestHost.start();
    /**
     * An empty anonymous subclass serves as the parent screen that Reset is expected to return to.
     */
    private static final Screen PARENT = new Screen(Component.literal("Mods")) {
    };

    @Test
    void modMenuOpensTheYaclScreenWhoseSaveAndPresetsReachTheConfigAndWhoseResetCloses() throws Exception {
        MINECRAFT.setScreen(PARENT);
        Screen screen = ModMenu.openConfigScreen(LucidEnchantsMod.MOD_ID);
        // Opening also makes the new screen the current one.
        assertSame(screen, MINECRAFT.screen);
        assertEquals("Lucid Enchants", screen.getTitle().getString());

        press("Behavior");
        pressRow("Enabled");
        // Save Changes writes both the live config and the file.
        press("Save Changes");
        assertFalse(ModConfig.get().general.enabled);
        assertFalse(saved().general.enabled);

        // This toggle is still pending when the preset is chosen, so the check below shows the
        // preset discarding it.
        pressRow("Show On Items");
        press("Overview");
        pressRow("Minimal");
        assertTrue(texts().contains("Save Preset"));
        MINECRAFT.renderFrame().saveAsPng(Path.of("target/frames/yacl.png"));
        // Choosing a preset swaps the Save Changes button for Save Preset until the preset is
        // saved.
        press("Save Preset");
        assertTrue(texts().contains("Save Changes"));
        for (ModConfig.ConfigData config : List.of(ModConfig.get(), saved())) {
            assertTrue(config.general.enabled && config.general.showOnItems, "presets start from the defaults, values changed before them included");
            assertFalse(config.display.showSourceTag);
            assertEquals(24, config.spacing.compactWrapWidth);
            assertFalse(config.layerProfiles.advanced.showFormula);
        }

        press("Behavior");
        assertEquals("[x]", rowValue("Show On Items").getMessage().getString());
        pressRow("Enabled");
        press("Cancel");
        assertSame(screen, MINECRAFT.screen, "Cancel with changes pending only drops them");
        assertEquals("[x]", rowValue("Enabled").getMessage().getString());
        // This mod's Reset closes back to the parent screen.
        press("Reset");
        assertSame(PARENT, MINECRAFT.screen);
    }

    @Test
    void keyOptionsReadAndWriteKeyCodesAndPresetsNeverStack() {
        // Set directly in memory and never saved, to show that the screen reads the live config
        // when it opens.
        ModConfig.get().keybinds.cycleLayerKey = GLFW.GLFW_KEY_G;
        ModMenu.openConfigScreen(LucidEnchantsMod.MOD_ID);
        press("Behavior");
        assertEquals("G", rowValue("Cycle Layer Key").getMessage().getString());
        // A click on the key row is expected to change it from G to F.
        pressRow("Cycle Layer Key");
        press("Save Changes");
        assertEquals(GLFW.GLFW_KEY_F, ModConfig.get().keybinds.cycleLayerKey);
        assertEquals("F", rowValue("Cycle Layer Key").getMessage().getString());

        press("Overview");
        pressRow("Minimal");
        press("Save Preset");
        ModConfig.ConfigData minimalAlone = ModConfig.snapshot();
        // Picking Technical first and then Minimal must leave no Technical values behind.
        pressRow("Technical");
        pressRow("Minimal");
        press("Save Preset");
        assertTrue(ModConfig.same(minimalAlone, ModConfig.get()), "Minimal after Technical is Minimal alone");
    }

    @Test
    void anotherModsYaclScreenKeepsItsResetToDefaults() {
        boolean[] flag = {true};
        // binding takes the default false plus a getter and setter over the one-element array.
        Option<Boolean> option = Option.<Boolean>createBuilder().name(Component.literal("Flag"))
            .binding(false, () -> flag[0], value -> flag[0] = value).controller(TickBoxControllerBuilder::create).build();
        Screen other = YetAnotherConfigLib.createBuilder().title(Component.literal("Other Mod"))
            .category(ConfigCategory.createBuilder().name(Component.literal("General"))
                .group(OptionGroup.createBuilder().name(Component.literal("Group")).option(option).build()).build())
            .build().generateScreen(PARENT);
        MINECRAFT.setScreen(other);

        // On another mod's screen, Reset only returns the option to its default and keeps the
        // screen open.
        press("Reset");
        assertSame(other, MINECRAFT.screen);
        assertFalse(option.pendingValue(), "reset to its default");
        assertEquals("[ ]", rowValue("Flag").getMessage().getString());
    }

    private static ModConfig.ConfigData saved() throws Exception {
        return new Gson().fromJson(Files.readString(ModConfig.configPath()), ModConfig.ConfigData.class);
    }

    private static List<String> texts() {
        return MINECRAFT.renderFrame().drawnText().stream().map(DrawnText::text).toList();
    }

    private static void click(Button button) {
        MINECRAFT.click(button.getX() + button.getWidth() / 2.0, button.getY() + button.getHeight() / 2.0);
    }

    /** Clicks the button that reads the label. */
    private static void press(String label) {
        // Every child of the screen is cast to Button, and the first whose message reads the label
        // is clicked.
        click(MINECRAFT.screen.children().stream().map(Button.class::cast)
            .filter(button -> button.getMessage().getString().equals(label)).findFirst().orElseThrow(() -> new AssertionError("no button " + label)));
    }

    /** The button on the row whose name reads as given, found from where the frame drew that name. */
    private static Button rowValue(String name) {
        DrawnText text = MINECRAFT.renderFrame().drawnText().stream().filter(drawn -> drawn.text().equals(name)).findFirst().orElseThrow();
        // Keeps buttons whose left edge lies right of the row name and whose vertical span
        // contains the name's top, then takes the leftmost, which is the value control next to the
        // label.
        return MINECRAFT.screen.children().stream().map(Button.class::cast)
            .filter(button -> button.getX() > text.x() && button.getY() <= text.y() && text.y() < button.getY() + button.getHeight())
            .min((left, right) -> left.getX() - right.getX()).orElseThrow();
    }

    private static void pressRow(String name) {
        click(rowValue(name));
    }
}
