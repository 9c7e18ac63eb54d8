// The short example the start runs by default (written for this project): the host's part only. It hovers an
// enchanted book in a chest and an offer of an enchanting table, opens the config screen through Mod Menu and
// loads JEI, printing what was drawn and saving the frames as PNG under run/.
package net.minecraft.client.main;

import com.terraformersmc.modmenu.ModMenu;
import com.zenralin.lucidenchants.LucidEnchantsMod;

import java.nio.file.Path;

import mezz.jei.library.JeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.EnchantmentScreen;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws Exception {
        Minecraft minecraft = Main.boot();
        Registry<Enchantment> enchantments = minecraft.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        ItemEnchantments.Mutable stored = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        stored.set(enchantments.get(Identifier.parse("minecraft:sharpness")).orElseThrow(), 3);
        stored.set(enchantments.get(Identifier.parse("minecraft:mending")).orElseThrow(), 1);
        stored.set(enchantments.get(Identifier.parse("minecraft:unbreaking")).orElseThrow(), 2);
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        book.set(DataComponents.STORED_ENCHANTMENTS, stored.toImmutable());

        ChestMenu chest = new ChestMenu(1, minecraft.player.getInventory(), 3);
        chest.getSlot(0).set(book);
        minecraft.setScreen(new ContainerScreen(chest, minecraft.player.getInventory(), Component.literal("Chest")));
        int guiLeft = (minecraft.getWindow().getGuiScaledWidth() - 176) / 2;
        int guiTop = (minecraft.getWindow().getGuiScaledHeight() - 166) / 2;
        minecraft.moveMouse(guiLeft + 16, guiTop + 26);
        GuiGraphicsExtractor frame = minecraft.renderFrame();
        System.out.println("Tooltip of the hovered book:");
        frame.tooltipLines().forEach(line -> System.out.println("  " + line));
        frame.saveAsPng(Path.of("run", "tooltip.png"));

        EnchantmentMenu table = new EnchantmentMenu(2, minecraft.player.getInventory());
        String[] offers = {"minecraft:sharpness", "minecraft:mending", "minecraft:fortune"};
        for (int option = 0; option < 3; option++) {
            table.costs[option] = 5 + 10 * option;
            table.enchantClue[option] = enchantments.getId(enchantments.get(Identifier.parse(offers[option])).orElseThrow().value());
            table.levelClue[option] = 1;
        }
        table.getSlot(1).set(new ItemStack(Items.LAPIS_LAZULI, 3));
        minecraft.player.experienceLevel = 10;
        minecraft.setScreen(new EnchantmentScreen(table, minecraft.player.getInventory(), Component.literal("Enchant")));
        minecraft.moveMouse(guiLeft + 70, guiTop + 39);
        GuiGraphicsExtractor tableFrame = minecraft.renderFrame();
        System.out.println("Enchanting table panel for the hovered second offer (level 10 player, so its cost is red):");
        tableFrame.tooltipLines().forEach(line -> System.out.println("  " + line));
        tableFrame.saveAsPng(Path.of("run", "enchanting.png"));

        ModMenu.openConfigScreen(LucidEnchantsMod.MOD_ID);
        System.out.println("Mod Menu opened: " + minecraft.screen.getTitle().getString());
        minecraft.renderFrame().saveAsPng(Path.of("run", "config.png"));

        JeiRuntime jei = JeiRuntime.load();
        System.out.println("JEI extra ingredients:");
        jei.extraStacks().forEach(stack -> System.out.println("  " + jei.subtypeKey(stack) + " aliases " + jei.aliases(stack)));
        System.out.println("Frames saved in run/tooltip.png, run/enchanting.png and run/config.png");
    }
}
