// Stand-in for Mod Menu (written for this project): its config button opens a mod's screen from its modmenu entrypoint.
package com.terraformersmc.modmenu;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ModMenu {
    private ModMenu() {
    }

    /** Presses the config button of the mod whose modmenu entrypoint is of the given class; the current screen is the parent. */
    public static Screen openConfigScreen(Class<? extends ModMenuApi> entrypoint) {
        Minecraft minecraft = Minecraft.getInstance();
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
            if (entrypoint.isInstance(api)) {
                Screen screen = api.getModConfigScreenFactory().create(minecraft.screen);
                minecraft.setScreen(screen);
                return screen;
            }
        }
        throw new IllegalArgumentException("No modmenu entrypoint " + entrypoint.getName());
    }
}
