/*
 * Gives Mod Menu a factory for this mod's config screen that picks the YACL-based screen or the
 * native LucidEnchantsConfigScreen. The YACL path is tried only when that mod ID is loaded, and if
 * creating it reflectively fails, a warning is logged and the native screen is used instead.
 */
package com.zenralin.lucidenchants.integration.modmenu;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;
import com.zenralin.lucidenchants.LucidEnchantsMod;
import com.zenralin.lucidenchants.config.screen.LucidEnchantsConfigScreen;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.Screen;

public final class LucidEnchantsModMenu implements ModMenuApi {
	private static final String YACL_MOD_ID = "yet_another_config_lib_v3";
	/**
	 * Looked up by name with Class.forName, and the class needs a public static create(Screen)
	 * that returns a Screen, since it is invoked with a null receiver.
	 */
	private static final String YACL_FACTORY_CLASS = "com.zenralin.lucidenchants.integration.modmenu.LucidEnchantsYaclScreen";

	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return LucidEnchantsModMenu::createConfigScreen;
	}

	private static Screen createConfigScreen(Screen parent) {
		if (!FabricLoader.getInstance().isModLoaded(YACL_MOD_ID)) {
			return new LucidEnchantsConfigScreen(parent);
		}

		// Loaded reflectively so the YACL classes are only touched when YACL is present
		try {
			Class<?> factoryClass = Class.forName(YACL_FACTORY_CLASS);
			return (Screen) factoryClass.getMethod("create", Screen.class).invoke(null, parent);
		} catch (Throwable throwable) {
			LucidEnchantsMod.LOGGER.warn("[LucidEnchants] Failed to open YACL config screen, falling back to native screen", throwable);
			return new LucidEnchantsConfigScreen(parent);
		}
	}
}
