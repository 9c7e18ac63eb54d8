// Stand-in for Minecraft's AbstractContainerScreen (written for this project): a centred GUI of slots whose
// hovered item shows its tooltip, as the game's container screens do.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    public Font getFont() {
        return font;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(graphics);
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        graphics.text(font, title, leftPos + 8, topPos + 6, 0xFF404040, false);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        Slot hovered = null;
        for (Slot slot : menu.slots) {
            graphics.fill(leftPos + slot.x - 1, topPos + slot.y - 1, leftPos + slot.x + 17, topPos + slot.y + 17, 0xFF8B8B8B);
            if (slot.hasItem()) {
                // A plain square marks a filled slot, where Minecraft draws the item's icon and
                // count.
                graphics.fill(leftPos + slot.x + 2, topPos + slot.y + 2, leftPos + slot.x + 14, topPos + slot.y + 14, 0xFF7A4FB0);
            }
            if (isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY)) {
                hovered = slot;
            }
        }
        // The carried item is not checked, while Minecraft shows this tooltip only when the cursor
        // carries nothing.
        if (hovered != null && hovered.hasItem()) {
            graphics.setTooltipForNextFrame(font, hovered.getItem(), mouseX, mouseY);
        }
    }

    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double localX = mouseX - leftPos;
        double localY = mouseY - topPos;
        return localX >= x - 1 && localX < x + width + 1 && localY >= y - 1 && localY < y + height + 1;
    }
}
