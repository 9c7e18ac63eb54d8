// Stand-in for Minecraft's EnchantmentScreen (written for this project): three offers, and for the hovered one
// the game's clue tooltip through setComponentTooltipForNextFrame.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.enchantment.Enchantment;

public class EnchantmentScreen extends AbstractContainerScreen<EnchantmentMenu> {
    public EnchantmentScreen(EnchantmentMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        for (int option = 0; option < 3; option++) {
            int rowY = topPos + 14 + 19 * option;
            int cost = menu.costs[option];
            graphics.fill(leftPos + 60, rowY, leftPos + 168, rowY + 19, cost > 0 ? 0xFF8E7B5C : 0xFF6B6B6B);
            if (cost > 0) {
                graphics.text(font, Integer.toString(cost), leftPos + 166 - font.width(Integer.toString(cost)), rowY + 9, 0xFF80FF20, true);
            }
            if (!isHovering(60, 14 + 19 * option, 108, 17, mouseX, mouseY) || cost <= 0) {
                continue;
            }
            Optional<Holder.Reference<Enchantment>> clue = minecraft.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(menu.enchantClue[option]);
            if (clue.isEmpty()) {
                continue;
            }
            List<Component> lines = new ArrayList<>();
            lines.add(Component.literal(Enchantment.getFullname(clue.get(), menu.levelClue[option]).getString() + " . . . ?").withStyle(ChatFormatting.WHITE));
            // The player's experience level is not checked, whereas Minecraft shows one red
            // level-requirement line in place of the lapis and level lines when the level is below
            // the cost.
            if (!minecraft.player.hasInfiniteMaterials()) {
                lines.add(Component.empty());
                int lapis = option + 1;
                lines.add(Component.literal(lapis + " Lapis Lazuli").withStyle(menu.getGoldCount() >= lapis ? ChatFormatting.GRAY : ChatFormatting.RED));
                lines.add(Component.literal(lapis + " Enchantment Levels").withStyle(ChatFormatting.GRAY));
            }
            graphics.setComponentTooltipForNextFrame(font, lines, mouseX, mouseY);
        }
    }
}
