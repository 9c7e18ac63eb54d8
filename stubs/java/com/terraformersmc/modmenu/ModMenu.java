// Stand-in for Mod Menu (written for this project): its config button opens a mod's screen from its modmenu entrypoint.
package com.terraformersmc.modmenu;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.List;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ModMenu {
    private ModMenu() {
    }

    /** Presses the config button of the mod with the given id; the current screen is the parent. */
    public static Screen openConfigScreen(String modId) {
        List<ModMenuApi> apis = FabricLoaderImpl.INSTANCE.getEntrypoints(modId, "modmenu", ModMenuApi.class);
        if (apis.isEmpty()) {
            throw new IllegalArgumentException("No modmenu entrypoint for mod " + modId);
        }
        return open(apis.get(0));
    }

    private static Screen open(ModMenuApi api) {
        Minecraft minecraft = Minecraft.getInstance();
        Screen screen = api.getModConfigScreenFactory().create(minecraft.screen);
        minecraft.setScreen(screen);
        return screen;
    }
}
