/*
 * Loads the JEI runtime with the mod's plugin and checks the extra enchanted books it registers,
 * along with their aliases, subtype keys and info pages. DATA_BOOKS holds the expected order of
 * those books: one level 1 book per bundled data entry. Each book's info page is compared with
 * JeiInfoTextBuilder.build for the same cache entry, and one test pins the exact wrapped layout
 * for Fortune.
 */
package com.zenralin.lucidenchants.integration.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenralin.lucidenchants.TestHost;
import com.zenralin.lucidenchants.cache.EnchantCache;
import com.zenralin.lucidenchants.model.EnchantData;

import java.util.List;

import mezz.jei.library.JeiRuntime;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class LucidEnchantsJeiPluginTest {
    /**
     * The expected order follows the display names, Curse of Binding first, then Fortune, Mending
     * and Sharpness.
     */
    private static final List<String> DATA_BOOKS = List.of("minecraft:binding_curse 1", "minecraft:fortune 1", "minecraft:mending 1", "minecraft:sharpness 1");

    private static List<String> text(List<Component> lines) {
        return lines.stream().map(Component::getString).toList();
    }

    /** The stored enchantments of each extra book, as "id level". */
    private static List<String> books(JeiRuntime jei) {
        // Flattens each extra book's stored enchantments to "id level", so a single-enchantment
        // book yields exactly one string.
        return jei.extraStacks().stream().flatMap(stack -> stack.get(DataComponents.STORED_ENCHANTMENTS).entrySet().stream())
            .map(entry -> entry.getKey().unwrapKey().orElseThrow().identifier() + " " + entry.getIntValue()).toList();
    }

    @Test
    void jeiShowsALevelOneBookPerDataEntrySortedByNameWithAliasesAndInfoPage() {
        TestHost.start();
        JeiRuntime jei = JeiRuntime.load();

        assertEquals(DATA_BOOKS, books(jei));
        for (int index = 0; index < DATA_BOOKS.size(); index++) {
            ItemStack book = jei.extraStacks().get(index);
            EnchantData data = EnchantCache.get(DATA_BOOKS.get(index).split(" ")[0]).orElseThrow();
            // Printed so the aliases, subtype key and page can be inspected in the test log.
            System.out.println(data.id() + " subtype " + jei.subtypeKey(book) + "\n  aliases " + jei.aliases(book)
                + "\n  info\n    " + String.join("\n    ", text(jei.infoPage(book))));
            assertEquals(text(JeiInfoTextBuilder.build(data)), text(jei.infoPage(book)));
        }
        // Aliases are the name, the name plus "enchantment", the id, and the name with the source
        // mod in front. binding_curse also gets its id path as words; for sharpness that would
        // equal the name, and it does not appear.
        assertEquals(List.of("Sharpness", "Sharpness enchantment", "minecraft:sharpness", "Minecraft Sharpness"),
            jei.aliases(TestHost.enchanted(Items.ENCHANTED_BOOK, "minecraft:sharpness", 1)));
        assertEquals(List.of("Curse of Binding", "Curse of Binding enchantment", "minecraft:binding_curse", "Binding Curse", "Minecraft Curse of Binding"),
            jei.aliases(TestHost.enchanted(Items.ENCHANTED_BOOK, "minecraft:binding_curse", 1)));
    }

    @Test
    void anEntryTheRegistryLacksGetsNoBook() {
        TestHost.start();
        // The id exists only in the cache and not in the enchantment registry, so the plugin must
        // still list exactly the data books.
        EnchantCache.put("othermod:frostbite", new EnchantData("othermod:frostbite", "Frostbite", "F", "Rare", "sword", "Chills.", "", 2,
            List.of(), List.of(), "othermod", List.of(), List.of(), List.of(), List.of()));

        assertEquals(DATA_BOOKS, books(JeiRuntime.load()));
    }

    @Test
    void booksAreSubtypedByTheirStoredEnchantments() {
        TestHost.start();
        JeiRuntime jei = JeiRuntime.load();
        String sharpness = jei.subtypeKey(TestHost.enchanted(Items.ENCHANTED_BOOK, "minecraft:sharpness", 1));

        assertEquals(sharpness, jei.subtypeKey(TestHost.enchanted(Items.ENCHANTED_BOOK, "minecraft:sharpness", 1)));
        // Index 3 is the sharpness book in DATA_BOOKS order, so a registered book and a freshly
        // built one share a key.
        assertEquals(sharpness, jei.subtypeKey(jei.extraStacks().get(3)));
        assertNotEquals(sharpness, jei.subtypeKey(TestHost.enchanted(Items.ENCHANTED_BOOK, "minecraft:sharpness", 2)));
        assertNotEquals(sharpness, jei.subtypeKey(TestHost.enchanted(Items.ENCHANTED_BOOK, "minecraft:sharpness", 1, "minecraft:mending", 1)));
        // A book without stored enchantments gets the key "empty".
        assertEquals("empty", jei.subtypeKey(new ItemStack(Items.ENCHANTED_BOOK)));
    }

    @Test
    void infoTextKeepsItsSectionsAndWrapsAt36Characters() {
        TestHost.start();
        // Lines wrap once the next word would pass 36 characters: "Increases the number of items"
        // is 29, and adding " dropped" would make 37.
        assertEquals(List.of(
            "More drops from ores and crops.",
            "",
            "Increases the number of items",
            "dropped by ores, crops and some",
            "other blocks.",
            "",
            "Max Level: III",
            "Rarity: Very Rare",
            "Target: Mining",
            "",
            "How to Get: Enchanting Table,",
            "Librarian Trades",
            "",
            "Compatible With: Pickaxe, Shovel,",
            "Axe, Hoe",
            "Conflicts: Silk Touch",
            "",
            "Formula: L == 1 ? 1.33 : 1.75",
            "Source: Minecraft"), text(JeiInfoTextBuilder.build(EnchantCache.get("minecraft:fortune").orElseThrow())));
        // "Conflicts: Smite, Bane of Arthropods" is exactly 36 characters and stays on one line,
        // so the limit is inclusive.
        assertTrue(text(JeiInfoTextBuilder.build(EnchantCache.get("minecraft:sharpness").orElseThrow())).contains("Conflicts: Smite, Bane of Arthropods"), "36 fit");
    }
}
