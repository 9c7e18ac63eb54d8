// Stand-in for Minecraft's ChestMenu (written for this project): rows of nine slots.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(int containerId, Inventory inventory, int rows) {
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(8 + column * 18, 18 + row * 18));
            }
        }
    }
}
