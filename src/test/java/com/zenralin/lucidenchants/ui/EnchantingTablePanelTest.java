/*
 * Sets up an enchanting table screen with three fixed offers and checks the mod's offer panel by
 * reading what each rendered frame drew. The checks cover where the panel sits beside the GUI, the
 * wording and color of its cost line, and that vanilla's clue returns when the setting is off.
 * They also check that invalid offers draw nothing and that a held layer key freezes the panel on
 * one offer. Every test starts from openTableWithThreeOffers, which resets the config and opens a
 * fresh screen. hover moves the mouse onto an offer row and renders a frame, and cost finds a
 * drawn line by its exact text.
 */
package com.zenralin.lucidenchants.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenralin.lucidenchants.TestHost;
import com.zenralin.lucidenchants.config.ModConfig;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.client.gui.screens.inventory.EnchantmentScreen;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class EnchantingTablePanelTest {
    /**
     * ARGB colors of the cost line: gray when the player can pay, red when short of levels or
     * lapis.
     */
    private static final int GRAY = 0xFFAAAAAA;
    private static final int RED = 0xFFFF5555;
    private final Minecraft minecraft = TestHost.start();
    private final EnchantmentMenu menu = new EnchantmentMenu(1, minecraft.player.getInventory());

    /** Offers sharpness II for 5 levels, mending I for 15 and fortune III for 30, with 3 lapis and 30 levels. */
    @BeforeEach
    void openTableWithThreeOffers() {
        ModConfig.resetAll();
        Registry<Enchantment> registry = minecraft.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        String[] ids = {"minecraft:sharpness", "minecraft:mending", "minecraft:fortune"};
        int[] levels = {2, 1, 3};
        for (int option = 0; option < 3; option++) {
            // Gives requirements of 5, 15 and 30 levels for options 0, 1 and 2.
            menu.costs[option] = option == 0 ? 5 : 15 * option;
            // enchantClue holds the registry's numeric id of the enchantment, looked up through
            // its identifier; orElseThrow fails setup if an id is not registered.
            menu.enchantClue[option] = registry.getId(registry.get(Identifier.parse(ids[option])).orElseThrow().value());
            menu.levelClue[option] = levels[option];
        }
        // Slot 1 of the enchantment menu holds lapis; 3 covers even option 2, which spends 3.
        menu.getSlot(1).set(new ItemStack(Items.LAPIS_LAZULI, 3));
        minecraft.player.experienceLevel = 30;
        // Survival mode, so materials are not infinite; the cost-color test switches to creative
        // and back.
        minecraft.player.setCreative(false);
        // Opened last, so the screen starts from the offers, lapis and levels set above.
        minecraft.setScreen(new EnchantmentScreen(menu, minecraft.player.getInventory(), Component.literal("Enchant")));
    }

    @Test
    void hoveredOfferShowsTheModPanelBesideTheGuiInPlaceOfTheClueAndTheClueWhenTurnedOff() throws Exception {
        GuiGraphicsExtractor frame = hover(1);
        frame.saveAsPng(Path.of("target/frames/enchanting-panel.png"));
        List<String> lines = frame.tooltipLines();
        assertTrue(lines.get(0).contains("Mending"), lines.toString());
        assertTrue(lines.stream().noneMatch(line -> line.contains("?")), "vanilla's clue is suppressed");
        DrawnText first = frame.drawnText().stream().filter(text -> text.text().startsWith("[M]")).findFirst().orElseThrow();
        // 232 + 176 + 8 = 416: the panel's first line starts 8 px right of the GUI's right edge.
        assertEquals(232 + 176 + 8, first.x(), "beside the GUI at 232, 97, 176 wide");
        // 97 + 14 + 19 = 130, the top of option 1's row (rows start 14 px down and are 19 px
        // apart).
        assertEquals(97 + 14 + 19, first.y());
        // Option 1 needs 15 levels but the line shows 2 levels and 2 lapis (the slot number); gray
        // because 30 levels and 3 lapis cover it.
        assertEquals(GRAY, cost(frame, "Cost: 2 levels | 2 lapis").color(), "levels spent, like lapis, are the slot number");
        // With the panel turned off, the hovered offer falls back to vanilla's own clue line.
        ModConfig.get().general.showInEnchantingTable = false;
        assertEquals("Mending . . . ?", hover(1).tooltipLines().get(0));
    }

    @Test
    void costTurnsRedWhenShortButNeverWithInfiniteMaterialsAndInvalidOffersShowNothing() throws Exception {
        // 1 lapis is less than the 2 that option 1 spends, so its cost turns red.
        menu.getSlot(1).set(new ItemStack(Items.LAPIS_LAZULI, 1));
        assertEquals(RED, cost(hover(1), "Cost: 2 levels | 2 lapis").color(), "short of lapis");
        // Creative has infinite materials, so the same shortage stays gray.
        minecraft.player.setCreative(true);
        assertEquals(GRAY, cost(hover(1), "Cost: 2 levels | 2 lapis").color(), "infinite materials");
        minecraft.player.setCreative(false);
        menu.getSlot(1).set(new ItemStack(Items.LAPIS_LAZULI, 3));
        // 29 is below option 2's requirement of 30, so the line turns red even though it spends
        // only 3 levels.
        minecraft.player.experienceLevel = 29;
        GuiGraphicsExtractor frame = hover(2);
        frame.saveAsPng(Path.of("target/frames/enchanting-short-of-levels.png"));
        assertEquals(RED, cost(frame, "Cost: 3 levels | 3 lapis").color(), "short of levels");

        // Each of these makes one offer invalid: a level clue of -1, an enchant id of 9999, a cost
        // of 0. Each must give an empty tooltip.
        menu.levelClue[2] = -1;
        assertEquals(List.of(), hover(2).tooltipLines());
        menu.levelClue[2] = 3;
        menu.enchantClue[2] = 9999;
        assertEquals(List.of(), hover(2).tooltipLines());
        menu.costs[0] = 0;
        assertEquals(List.of(), hover(0).tooltipLines());
    }

    @Test
    void heldLayerKeyLocksThePanelOnTheOfferHoveredWhenItWasPressed() throws Exception {
        TestHost.assumeKeysCanBeHeld();
        try {
            // Shift goes down before any offer is hovered here, so the first hover (option 0) is
            // the one the panel locks onto.
            holdShift("keydown", GLFW.GLFW_PRESS);
            cost(hover(0), "Cost: 1 levels | 1 lapis");
            // Still option 0's cost while hovering option 2, and below even with the mouse off
            // every row.
            cost(hover(2), "Cost: 1 levels | 1 lapis");
            minecraft.moveMouse(0, 0);
            cost(minecraft.renderFrame(), "Cost: 1 levels | 1 lapis");
        } finally {
            // Released in finally so a failed assertion cannot leave Shift held for later tests.
            holdShift("keyup", GLFW.GLFW_RELEASE);
        }
        // Once Shift is up, the panel follows the mouse again.
        cost(hover(2), "Cost: 3 levels | 3 lapis");
    }

    /** Hovers the offer's row (60..168 and 14 + 19 * option of the GUI at 232, 97) and draws a frame. */
    private GuiGraphicsExtractor hover(int option) {
        // x = 302 is 70 px into the GUI, inside columns 60..168; y adds 20, i.e. 6 px into the row
        // starting at 14 + 19 * option (option 1: 136).
        minecraft.moveMouse(232 + 70, 97 + 20 + 19 * option);
        return minecraft.renderFrame();
    }

    private static DrawnText cost(GuiGraphicsExtractor frame, String line) {
        // The failure message lists the tooltip lines that were drawn, to show what appeared
        // instead.
        return frame.drawnText().stream().filter(text -> text.text().equals(line)).findFirst()
            .orElseThrow(() -> new AssertionError(line + " not in " + frame.tooltipLines()));
    }

    /** Presses or releases left Shift through the X server and waits until GLFW reads the new state. */
    private void holdShift(String action, int state) throws Exception {
        TestHost.xdotool(action, "shift");
        long handle = minecraft.getWindow().handle();
        // Polls up to 100 times with 20 ms sleeps (about 2 s), pumping GLFW events until left
        // Shift reads the wanted state.
        for (int tries = 0; tries < 100 && GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_LEFT_SHIFT) != state; tries++) {
            Thread.sleep(20);
            GLFW.glfwPollEvents();
        }
        // Fails if the state never arrived within the polling limit.
        assertEquals(state, GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_LEFT_SHIFT), "shift " + action);
    }
}
