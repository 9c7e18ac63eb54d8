// Stand-in for Minecraft's EnchantmentMenu (written for this project): the item and lapis slots and the three offers.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class EnchantmentMenu extends AbstractContainerMenu {
    /** Level cost of each offer; 0 means no offer. */
    public final int[] costs = new int[3];
    /** Registry id of the enchantment each offer hints at, or -1. */
    public final int[] enchantClue = {-1, -1, -1};
    public final int[] levelClue = {-1, -1, -1};

    public EnchantmentMenu(int containerId, Inventory inventory) {
        addSlot(new Slot(15, 47));
        addSlot(new Slot(35, 47));
    }

    /** The lapis in the second slot. */
    public int getGoldCount() {
        ItemStack lapis = getSlot(1).getItem();
        return lapis == null || !lapis.is(Items.LAPIS_LAZULI) ? 0 : lapis.getCount();
    }
}
