// Stand-in for Minecraft's Enchantment (written for this project): a name, a highest level and the curse flag.
package net.minecraft.world.item.enchantment;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public record Enchantment(Component description, int maxLevel, boolean curse) {
    public int getMaxLevel() {
        return maxLevel;
    }

    /** The name, red for a curse and gray otherwise, with the level's numeral unless it is the only level. */
    public static MutableComponent getFullname(Holder<Enchantment> enchantment, int level) {
        MutableComponent name = enchantment.value().description().copy().withStyle(enchantment.value().curse() ? ChatFormatting.RED : ChatFormatting.GRAY);
        if (level != 1 || enchantment.value().getMaxLevel() != 1) {
            name.append(Component.literal(" ")).append(Component.translatable("enchantment.level." + level));
        }
        return name;
    }
}
