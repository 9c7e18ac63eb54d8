// Stand-in for Minecraft's ItemAttributeModifiers (written for this project): stat lines shown for a held item.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public record ItemAttributeModifiers(List<Entry> modifiers) {
    public record Entry(String attribute, double amount) {
    }

    public void addToTooltip(Consumer<Component> consumer) {
        if (modifiers.isEmpty()) {
            return;
        }
        consumer.accept(Component.empty());
        // Every entry goes under the main-hand heading here, whereas Minecraft groups modifiers by
        // equipment slot.
        consumer.accept(Component.literal("When in Main Hand:").withStyle(ChatFormatting.GRAY));
        for (Entry entry : modifiers) {
            String amount = entry.amount() == Math.floor(entry.amount()) ? Integer.toString((int) entry.amount()) : Double.toString(entry.amount());
            consumer.accept(Component.literal(" " + amount + " " + entry.attribute()).withStyle(ChatFormatting.DARK_GREEN));
        }
    }
}
