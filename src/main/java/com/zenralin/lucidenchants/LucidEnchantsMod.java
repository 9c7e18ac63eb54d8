/*
 * Client-side entry point: it loads the config and enchantment data, then keeps the tooltip cache
 * in step with them. The order of start-up calls matters, because refreshTooltipCaches reads the
 * loaded config flags and whatever EnchantCache holds at that moment, so config and data loading
 * must run before it. The same refresh runs again after every client resource reload, which drops
 * tooltip lines built from the earlier resources.
 */
package com.zenralin.lucidenchants;

import com.zenralin.lucidenchants.cache.EnchantCache;
import com.zenralin.lucidenchants.cache.TooltipCache;
import com.zenralin.lucidenchants.config.ModConfig;
import com.zenralin.lucidenchants.data.EnchantDataLoader;
import com.zenralin.lucidenchants.ui.TooltipRenderer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LucidEnchantsMod implements ClientModInitializer {
    public static final String MOD_ID = "lucidenchants";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    /**
     * Fabric tells registered reload listeners apart by this id.
     */
    private static final Identifier CLIENT_RELOAD_LISTENER_ID = Identifier.fromNamespaceAndPath(MOD_ID, "client_resources");

    @Override
    public void onInitializeClient() {
        ModConfig.load();
        EnchantDataLoader.loadAll();
        registerResourceReloadListener();
        refreshTooltipCaches();
        TooltipRenderer.register();
        LOGGER.info("[LucidEnchants] Initialized - by ModAuthor");
    }

    private static void registerResourceReloadListener() {
        // A synchronous listener on client resources, so the refresh runs on each resource reload,
        // not only once at start-up.
        ResourceManagerHelper.get(PackType.CLIENT_RESOURCES).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public Identifier getFabricId() {
                return CLIENT_RELOAD_LISTENER_ID;
            }

            @Override
            public void onResourceManagerReload(ResourceManager resourceManager) {
                refreshTooltipCaches();
            }
        });
    }

    /**
     * Always clears the tooltip cache, then rebuilds it only when both enableCache and
     * prewarmCache are on; with either off the cache stays empty until entries are put into it.
     */
    public static void refreshTooltipCaches() {
        TooltipCache.invalidate();
        if (ModConfig.get().advanced.enableCache && ModConfig.get().advanced.prewarmCache) {
            TooltipCache.warm(EnchantCache.values());
        }
    }
}
