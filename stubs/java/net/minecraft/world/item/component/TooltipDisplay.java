// Stand-in for Minecraft's TooltipDisplay (written for this project): which components a tooltip leaves out.
package net.minecraft.world.item.component;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.component.DataComponentType;

public record TooltipDisplay(boolean hideTooltip, Set<DataComponentType<?>> hiddenComponents) {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false, Set.of());

    public TooltipDisplay withHidden(DataComponentType<?> component, boolean hidden) {
        Set<DataComponentType<?>> next = new LinkedHashSet<>(hiddenComponents);
        if (hidden) {
            next.add(component);
        } else {
            next.remove(component);
        }
        // Set.copyOf drops the order the LinkedHashSet kept, unlike Minecraft, whose record holds
        // an ordered set.
        return new TooltipDisplay(hideTooltip, Set.copyOf(next));
    }

    public boolean shows(DataComponentType<?> component) {
        return !hideTooltip && !hiddenComponents.contains(component);
    }
}
