/*
 * Checks that starting the client host brings the mod up fully, and that a separate Maven run uses
 * the config folder and skipped-mod settings given on its command line. The first half runs in
 * this JVM. It asserts that the mod is loaded and its config file exists, that every entry of the
 * bundled enchantment JSON reached the enchant cache, and that a tooltip cache entry was filled
 * before any tooltip asked for it. It also checks that the book tooltip carries a description and
 * that mixin members landed on three target classes. The second half launches a child process with
 * a fresh config folder and YACL skipped, and checks its merged output and files.
 */
package com.zenralin.lucidenchants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.zenralin.lucidenchants.cache.EnchantCache;
import com.zenralin.lucidenchants.cache.TooltipCache;
import com.zenralin.lucidenchants.config.ModConfig;
import com.zenralin.lucidenchants.ui.TooltipLayer;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.EnchantmentScreen;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void hostStartsTheModWithItsMixinsConfigDataCacheAndTooltipHookAndTheStartTakesTheRunSettings() throws Exception {
        TestHost.start();

        assertTrue(FabricLoader.getInstance().isModLoaded(LucidEnchantsMod.MOD_ID));
        assertTrue(Files.isRegularFile(ModConfig.configPath()), "config created on start");
        // Counts the top-level array entries of the bundled data file, so the cache size check
        // follows whatever that file holds.
        int entries = JsonParser.parseReader(new InputStreamReader(
            LucidEnchantsMod.class.getResourceAsStream("/data/lucidenchants/enchants.json"), StandardCharsets.UTF_8)).getAsJsonArray().size();
        assertEquals(entries, EnchantCache.values().size());
        // The key combines enchantment id, level 5 and the advanced layer, so this entry must have
        // been built during start.
        assertTrue(TooltipCache.get(TooltipCache.key("minecraft:sharpness", 5, TooltipLayer.ADVANCED)).isPresent(), "cache prewarmed");
        assertTrue(TestHost.tooltip(TestHost.enchanted(Items.ENCHANTED_BOOK, "minecraft:sharpness", 2)).contains("Adds extra melee damage."));
        for (Class<?> target : new Class<?>[] {GuiGraphicsExtractor.class, EnchantmentScreen.class, Class.forName("dev.isxander.yacl3.gui.YACLScreen")}) {
            // Mixin-added members here carry the lucidEnchants$ marker in their names, so one such
            // declared method on each target class is taken as proof the mixin reached it.
            assertTrue(Arrays.stream(target.getDeclaredMethods()).anyMatch(method -> method.getName().contains("lucidEnchants$")), "mixin applied to " + target);
        }

        Path configDir = Files.createTempDirectory("lucidenchants-start");
        // The child gets its own temporary config folder and drops YACL through fabric.skipMods,
        // so Mod Menu must fall back to the native settings screen.
        Process start = new ProcessBuilder("mvn", "-q", "-B", "exec:exec", "-Dfabric.configDir=" + configDir, "-Dfabric.skipMods=yet_another_config_lib_v3")
            .redirectErrorStream(true).start();
        // All output is read before waitFor so the child cannot stall on a full pipe; stderr is
        // merged in so the failure message carries the whole log.
        String output = new String(start.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, start.waitFor(), output);
        assertTrue(output.contains("Mod Menu opened: Lucid Enchants Settings"), "YACL left out, so the native screen opens:\n" + output);
        assertTrue(Files.isRegularFile(configDir.resolve("lucidenchants.json")), "config written to the given folder");
    }
}
