// Stand-in for Minecraft's Item (written for this project): an item type with its default components.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class Item {
    private final Map<DataComponentType<?>, Object> defaultComponents;

    public Item(Map<DataComponentType<?>, Object> defaultComponents) {
        this.defaultComponents = Map.copyOf(defaultComponents);
    }

    public Object getDefault(DataComponentType<?> type) {
        return defaultComponents.get(type);
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return "item." + id.getNamespace() + "." + id.getPath();
    }

    public interface TooltipContext {
        /**
         * The game's tooltip context supplies registries, tick rate and map data; this empty one
         * supplies nothing.
         */
        TooltipContext EMPTY = new TooltipContext() {
        };
    }
}
