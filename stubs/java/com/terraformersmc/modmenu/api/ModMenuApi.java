// Stand-in for Mod Menu's ModMenuApi (written for this project): what a mod's modmenu entrypoint offers.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
