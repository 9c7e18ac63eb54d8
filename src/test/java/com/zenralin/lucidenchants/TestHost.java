package com.zenralin.lucidenchants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.main.Main;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Starts the stand-in client once per test JVM (Surefire forks one per test class), with the config
 * in a fresh temporary folder, as the host program would load the mod.
 */
public final class TestHost {
    private TestHost() {
    }

    public static Minecraft start() {
        if (Minecraft.getInstance() == null) {
            try {
                System.setProperty("fabric.configDir", Files.createTempDirectory("lucidenchants-config").toString());
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return Main.boot();
    }

    /** A stack of the item whose enchantments (stored for a book, applied otherwise) are given as "id", level pairs. */
    public static ItemStack enchanted(Item item, Object... idsAndLevels) {
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        for (int index = 0; index < idsAndLevels.length; index += 2) {
            enchantments.set(start().level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .get(Identifier.parse((String) idsAndLevels[index])).orElseThrow(), (Integer) idsAndLevels[index + 1]);
        }
        ItemStack stack = new ItemStack(item);
        stack.set(item == net.minecraft.world.item.Items.ENCHANTED_BOOK ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS, enchantments.toImmutable());
        return stack;
    }

    /** The tooltip the game would show for the stack, as text. */
    public static List<String> tooltip(ItemStack stack) {
        return Screen.getTooltipFromItem(start(), stack).stream().map(Component::getString).toList();
    }

    /** The tooltip lines a rendered frame draws while the mouse hovers the stack in a chest screen. */
    public static List<String> hovered(ItemStack stack) {
        hoverFirstOf(stack);
        return start().renderFrame().tooltipLines();
    }

    /** Opens a chest holding the stacks in its first slots and puts the mouse on the first one. */
    public static void hoverFirstOf(ItemStack... stacks) {
        Minecraft minecraft = start();
        ChestMenu chest = new ChestMenu(1, minecraft.player.getInventory(), 3);
        for (int index = 0; index < stacks.length; index++) {
            chest.getSlot(index).set(stacks[index]);
        }
        minecraft.setScreen(new ContainerScreen(chest, minecraft.player.getInventory(), Component.literal("Chest")));
        minecraft.moveMouse((minecraft.getWindow().getGuiScaledWidth() - 176) / 2 + 16, (minecraft.getWindow().getGuiScaledHeight() - 166) / 2 + 26);
    }

    /** Real keys need a display (xvfb-run) and xdotool; without them the calling test is skipped. */
    public static void assumeKeysCanBeHeld() {
        assumeTrue(System.getenv("DISPLAY") != null && Stream.of(System.getenv("PATH").split(":")).anyMatch(dir -> Files.isExecutable(Path.of(dir, "xdotool"))),
            "needs a display and xdotool");
    }

    /** Presses or releases keys through the X server, e.g. ("keydown", "shift"). */
    public static void xdotool(String... args) throws Exception {
        assertEquals(0, new ProcessBuilder(Stream.concat(Stream.of("xdotool"), Stream.of(args)).toList()).inheritIO().start().waitFor());
    }
}
