/*
 * Finds short and full descriptions for items and enchantments in the client's loaded language
 * files by building translation keys from registry ids. Both entry points reduce to a list of key
 * pairs. The first pair whose short key exists yields a LocalizedDescription with trimmed text,
 * and if no pair matches the result is an empty Optional.
 */
package com.zenralin.lucidenchants.ui;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class LocalizationTooltipSupport {
	private LocalizationTooltipSupport() {
	}

	public static Optional<LocalizedDescription> item(ItemStack stack) {
		Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
		if (id == null) {
			return Optional.empty();
		}

		String namespace = id.getNamespace();
		String path = id.getPath();
		// For example, minecraft:diamond_sword gives item.minecraft.diamond_sword.desc and
		// item.minecraft.diamond_sword.desc.full.
		String shortKey = "item." + namespace + "." + path + ".desc";
		String fullKey = shortKey + ".full";
		return description(namespace, shortKey, fullKey);
	}

	public static Optional<LocalizedDescription> enchantment(String registryId) {
		// tryParse returns null instead of throwing on a malformed id, which ends the lookup with
		// an empty result.
		Identifier id = Identifier.tryParse(registryId);
		if (id == null) {
			return Optional.empty();
		}

		String namespace = id.getNamespace();
		String path = id.getPath();
		// Keys are tried in order; the first one present in the language files wins
		return description(namespace, List.of(
			new DescriptionKeys("enchantment." + namespace + "." + path + ".desc", "enchantment." + namespace + "." + path + ".desc.full"),
			new DescriptionKeys("enchantment_lore." + namespace + ":" + path + ".description", null),
			new DescriptionKeys("enchantment_lore." + namespace + "." + path + ".description", null)
		));
	}

	private static Optional<LocalizedDescription> description(String namespace, String shortKey, String fullKey) {
		return description(namespace, List.of(new DescriptionKeys(shortKey, fullKey)));
	}

	private static Optional<LocalizedDescription> description(String namespace, List<DescriptionKeys> keys) {
		for (DescriptionKeys candidate : keys) {
			if (!I18n.exists(candidate.shortKey())) {
				continue;
			}

			String shortDescription = I18n.get(candidate.shortKey()).trim();
			// When a pair has a null full key or a missing full translation, the short text is
			// reused as the full text and hasFullDescription is false.
			boolean hasFullDescription = candidate.fullKey() != null && I18n.exists(candidate.fullKey());
			String fullDescription = hasFullDescription ? I18n.get(candidate.fullKey()).trim() : shortDescription;
			return Optional.of(new LocalizedDescription(namespace, shortDescription, fullDescription, hasFullDescription));
		}
		return Optional.empty();
	}

	/**
	 * namespace is taken from the id that was looked up, not from whichever language file supplied
	 * the text.
	 */
	public record LocalizedDescription(String namespace, String shortDescription, String fullDescription, boolean hasFullDescription) {
	}

	private record DescriptionKeys(String shortKey, String fullKey) {
	}
}
