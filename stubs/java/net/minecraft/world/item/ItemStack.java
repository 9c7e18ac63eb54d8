// Stand-in for Minecraft's ItemStack (written for this project): an item, a count, its components and its tooltip.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class ItemStack {
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public boolean is(Item other) {
        return item == other;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) (components.containsKey(type) ? components.get(type) : item.getDefault(type));
    }

    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    public ItemEnchantments getEnchantments() {
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    /**
     * Only the item's translated name is given here. The game first uses a custom name or an item
     * name component on the stack.
     */
    public Component getHoverName() {
        return Component.translatable(item.getDescriptionId());
    }

    /** Books with stored enchantments read yellow and enchanted items aqua, as their rarity gives. */
    public MutableComponent getStyledHoverName() {
        // Colour comes only from enchantments here, so an unenchanted item of uncommon, rare or
        // epic rarity still reads white, unlike in the game.
        ChatFormatting color = !getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty() ? ChatFormatting.YELLOW
            : !getEnchantments().isEmpty() ? ChatFormatting.AQUA : ChatFormatting.WHITE;
        return getHoverName().copy().withStyle(color);
    }

    /**
     * The context, player and flag are ignored here. The game also adds item-specific lines and,
     * with advanced tooltips, durability and the item id.
     */
    public void addDetailsToTooltip(Item.TooltipContext context, TooltipDisplay display, Player player, TooltipFlag flag, Consumer<Component> consumer) {
        if (display.shows(DataComponents.STORED_ENCHANTMENTS)) {
            getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY).addToTooltip(consumer);
        }
        if (display.shows(DataComponents.ENCHANTMENTS)) {
            getEnchantments().addToTooltip(consumer);
        }
        ItemAttributeModifiers modifiers = get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (modifiers != null && display.shows(DataComponents.ATTRIBUTE_MODIFIERS)) {
            modifiers.addToTooltip(consumer);
        }
    }

    /** Builds the vanilla lines, then lets the Fabric tooltip callback change them, as the game does. */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        TooltipDisplay display = getOrDefault(DataComponents.TOOLTIP_DISPLAY, TooltipDisplay.DEFAULT);
        List<Component> lines = new ArrayList<>();
        if (display.hideTooltip()) {
            return lines;
        }
        lines.add(getStyledHoverName());
        addDetailsToTooltip(context, display, player, flag, lines::add);
        ItemTooltipCallback.EVENT.invoker().getTooltip(this, context, flag, lines);
        return lines;
    }
}
