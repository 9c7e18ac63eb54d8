/*
 * Registers with JEI and exposes one level-1 enchanted book for each cached enchant whose id
 * resolves in the vanilla registry lookup. displayEntries rebuilds the name-sorted list of books
 * from EnchantCache on every call. The extra-ingredient, alias and info registrations each use
 * that list, giving every book search aliases and an information page from JeiInfoTextBuilder. A
 * subtype interpreter keys enchanted books by their stored enchantments so JEI keeps different
 * books apart. All of this depends on EnchantCache being filled before JEI calls these methods.
 */
package com.zenralin.lucidenchants.integration.jei;

import com.zenralin.lucidenchants.cache.EnchantCache;
import com.zenralin.lucidenchants.model.EnchantData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IExtraIngredientRegistration;
import mezz.jei.api.registration.IIngredientAliasRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.ItemEnchantments;

@JeiPlugin
public final class LucidEnchantsJeiPlugin implements IModPlugin {
    private static final Identifier PLUGIN_UID = Identifier.parse("lucidenchants:jei_plugin");
    /**
     * The lookup is built from VanillaRegistries' built-in data rather than a world's registry, so
     * ids not found in it get no book.
     */
    private static final HolderGetter<Enchantment> ENCHANTMENTS = VanillaRegistries.createLookup().lookupOrThrow(Registries.ENCHANTMENT);

    private record DisplayEntry(EnchantData data, ItemStack stack) {
    }

    @Override
    public Identifier getPluginUid() {
        return PLUGIN_UID;
    }

    @Override
    public void registerItemSubtypes(ISubtypeRegistration registration) {
        // Enchanted books are told apart by their stored enchantments
        registration.registerSubtypeInterpreter(Items.ENCHANTED_BOOK, (stack, context) -> {
            ItemEnchantments enchantments = stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
            // All books with no stored enchantments share the "empty" key. Other books use the
            // string form of their stored enchantments as the key.
            return enchantments.isEmpty() ? "empty" : enchantments.toString();
        });
    }

    @Override
    public void registerExtraIngredients(IExtraIngredientRegistration registration) {
        registration.addExtraItemStacks(displayEntries().stream()
                .map(DisplayEntry::stack)
                .toList());
    }

    @Override
    public void registerIngredientAliases(IIngredientAliasRegistration registration) {
        for (DisplayEntry entry : displayEntries()) {
            for (String alias : aliasesFor(entry.data())) {
                registration.addAlias(entry.stack(), alias);
            }
        }
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        for (DisplayEntry entry : displayEntries()) {
            List<Component> infoLines = JeiInfoTextBuilder.build(entry.data());
            registration.addItemStackInfo(entry.stack(), infoLines.toArray(Component[]::new));
        }
    }

    /**
     * Entries are sorted by display name. Records whose id fails the lookup are dropped, so the
     * list can be shorter than the cache.
     */
    private static List<DisplayEntry> displayEntries() {
        List<DisplayEntry> entries = new ArrayList<>();
        EnchantCache.values().stream()
                .sorted(Comparator.comparing(EnchantData::name))
                .forEach(data -> createDisplayBook(data).ifPresent(stack -> entries.add(new DisplayEntry(data, stack))));

        return List.copyOf(entries);
    }

    private static Optional<ItemStack> createDisplayBook(EnchantData data) {
        ResourceKey<Enchantment> enchantmentKey = ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(data.id()));
        Optional<Holder.Reference<Enchantment>> enchantment = ENCHANTMENTS.get(enchantmentKey);
        if (enchantment.isEmpty()) {
            return Optional.empty();
        }

        // The book is always level 1, whatever the enchant's max level.
        return Optional.of(EnchantmentHelper.createBook(new EnchantmentInstance(enchantment.get(), 1)));
    }

    private static List<String> aliasesFor(EnchantData data) {
        // The LinkedHashSet drops duplicates and keeps insertion order. For id
        // "minecraft:sharpness", name "Sharpness" and source "minecraft", the second "Sharpness"
        // is dropped, leaving four aliases, the last being "Minecraft Sharpness".
        Set<String> aliases = new LinkedHashSet<>();
        aliases.add(data.name());
        aliases.add(data.name() + " enchantment");
        aliases.add(data.id());
        aliases.add(formatAliasValue(data.id()));
        aliases.add(formatAliasValue(data.sourceMod()) + " " + data.name());

        return List.copyOf(aliases);
    }

    /**
     * This matches JeiInfoTextBuilder.formatValue except that " Of " is not lowered, so
     * "bane_of_arthropods" stays "Bane Of Arthropods".
     */
    private static String formatAliasValue(String raw) {
        String value = raw.contains(":") ? raw.substring(raw.indexOf(':') + 1) : raw;
        StringBuilder builder = new StringBuilder();
        for (String part : value.split("_")) {
            if (part.isBlank()) {
                continue;
            }

            if (!builder.isEmpty()) {
                builder.append(' ');
            }

            builder.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }

        return builder.toString();
    }
}
