// Stand-in for Minecraft's Items (written for this project): the few items the runs use.
package net.minecraft.world.item;

import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public final class Items {
    /**
     * Only four items exist here, each built from a bare component map, unlike Minecraft, which
     * builds many from Item.Properties.
     */
    public static final Item BOOK = register("book", new Item(Map.of()));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(Map.of()));
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", new Item(Map.of()));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(Map.of(DataComponents.ATTRIBUTE_MODIFIERS,
        new ItemAttributeModifiers(List.of(new ItemAttributeModifiers.Entry("Attack Damage", 7), new ItemAttributeModifiers.Entry("Attack Speed", 1.6))))));

    private Items() {
    }

    private static Item register(String path, Item item) {
        BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(path), item);
        return item;
    }
}
