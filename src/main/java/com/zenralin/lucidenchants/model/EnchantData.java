/*
 * Immutable description of one enchantment, with per-level entries that each carry advanced notes.
 * The compact constructor copies every list with List.copyOf into an unmodifiable list, so a null
 * list or a null element makes construction throw.
 */
package com.zenralin.lucidenchants.model;

import java.util.List;

public record EnchantData(
	String id,
	String name,
	String icon,
	String rarity,
	String target,
	String shortDescription,
	String longDescription,
	int maxLevel,
	List<String> conflicts,
	List<String> compatible,
	String sourceMod,
	List<String> howToGet,
	List<String> lootLocations,
	List<String> specialNotes,
	List<LevelData> levels
) {
	public EnchantData {
		conflicts = List.copyOf(conflicts);
		compatible = List.copyOf(compatible);
		howToGet = List.copyOf(howToGet);
		lootLocations = List.copyOf(lootLocations);
		specialNotes = List.copyOf(specialNotes);
		levels = List.copyOf(levels);
	}

	/**
	 * Returns the entry whose level matches exactly. If there is none, it returns an empty
	 * placeholder when the list is empty, or else the entry at position level-1 clamped into the
	 * list. For example, with three entries, level 5 gives the third and level 0 gives the first.
	 */
	public LevelData levelData(int level) {
		for (LevelData levelData : levels) {
			if (levelData.level() == level) {
				return levelData;
			}
		}

		if (levels.isEmpty()) {
			return new LevelData(level, "", AdvancedData.EMPTY);
		}

		// No exact match: pick the entry at the level's index, clamped to the list bounds
		return levels.get(Math.max(0, Math.min(levels.size() - 1, level - 1)));
	}

	public record LevelData(int level, String shortText, AdvancedData advanced) {
	}

	public record AdvancedData(String formula, String effect, String stacking, String anvilCost) {
		public static final AdvancedData EMPTY = new AdvancedData("", "", "", "");
	}
}
