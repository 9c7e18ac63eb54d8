// Stand-in for Minecraft's ClientTooltipComponent (written for this project): one tooltip line, 10 px tall.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.FormattedCharSequence;

public interface ClientTooltipComponent {
    static ClientTooltipComponent create(FormattedCharSequence text) {
        return new ClientTooltipComponent() {
            @Override
            public int getHeight(Font font) {
                return 10;
            }

            @Override
            public int getWidth(Font font) {
                return font.width(text);
            }

            @Override
            public void renderText(GuiGraphicsExtractor graphics, Font font, int x, int y) {
                graphics.text(font, text, x, y, 0xFFFFFFFF, true);
            }
        };
    }

    int getHeight(Font font);

    int getWidth(Font font);

    void renderText(GuiGraphicsExtractor graphics, Font font, int x, int y);
}
