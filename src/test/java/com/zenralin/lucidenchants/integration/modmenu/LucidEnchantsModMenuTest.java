/*
 * Checks Mod Menu's config button for the mod. With YACL present it opens the YACL screen; with
 * YACL skipped through fabric.skipMods it opens the native screen, and Esc there returns to the
 * screen it was opened from.
 */
package com.zenralin.lucidenchants.integration.modmenu;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.terraformersmc.modmenu.ModMenu;
import com.zenralin.lucidenchants.LucidEnchantsMod;
import com.zenralin.lucidenchants.TestHost;
import com.zenralin.lucidenchants.config.screen.LucidEnchantsConfigScreen;

import dev.isxander.yacl3.gui.YACLScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class LucidEnchantsModMenuTest {
    @Test
    void configButtonOpensTheYaclScreenOrWithoutYaclTheNativeOne() {
        Minecraft minecraft = TestHost.start();
        Screen yacl = ModMenu.openConfigScreen(LucidEnchantsMod.MOD_ID);
        assertInstanceOf(YACLScreen.class, yacl);

        // The property is set only around this call and cleared in finally, so later openings see
        // YACL again.
        System.setProperty("fabric.skipMods", "yet_another_config_lib_v3");
        try {
            assertInstanceOf(LucidEnchantsConfigScreen.class, ModMenu.openConfigScreen(LucidEnchantsMod.MOD_ID));
        } finally {
            System.clearProperty("fabric.skipMods");
        }
        // The native screen's first category header confirms it is what got drawn, not the YACL
        // screen behind it.
        assertTrue(minecraft.renderFrame().drawnText().stream().anyMatch(text -> text.text().equals("General Settings (6)")));
        minecraft.pressKey(GLFW.GLFW_KEY_ESCAPE, 0);
        assertSame(yacl, minecraft.screen, "closing goes back to the screen the button was pressed on");
    }
}
