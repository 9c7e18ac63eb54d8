// Stand-in for Minecraft's Slot (written for this project): one stack at a place in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public class Slot {
    public final int x;
    public final int y;
    private ItemStack item;

    public Slot(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() {
        return item;
    }

    public boolean hasItem() {
        return item != null && item.getCount() > 0;
    }

    public void set(ItemStack stack) {
        this.item = stack;
    }
}
