// Stand-in for Minecraft's Player (written for this project): experience levels and the infinite-materials flag.
package net.minecraft.world.entity.player;

public class Player {
    public int experienceLevel;
    private final Inventory inventory = new Inventory(this);
    private boolean instabuild;

    public Inventory getInventory() {
        return inventory;
    }

    public boolean hasInfiniteMaterials() {
        return instabuild;
    }

    /** Creative mode gives infinite materials. */
    public void setCreative(boolean creative) {
        this.instabuild = creative;
    }
}
