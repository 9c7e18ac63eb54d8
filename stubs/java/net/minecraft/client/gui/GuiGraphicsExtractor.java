// Stand-in for Minecraft's GuiGraphicsExtractor (written for this project): paints fills and text into an image,
// keeps the text it drew, and draws the tooltip queued for the frame at its end.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.client.gui.screens.inventory.tooltip.DefaultTooltipPositioner;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector2ic;

public class GuiGraphicsExtractor {
    private static java.awt.Font glyphs;
    private final int width;
    private final int height;
    private final BufferedImage image;
    private final Graphics2D painter;
    private final List<DrawnText> drawnText = new ArrayList<>();
    private final List<String> tooltipLines = new ArrayList<>();
    private Runnable deferredTooltip;

    /** One run of text as drawn: where, what and in which colour. */
    public record DrawnText(int x, int y, String text, int color) {
    }

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.painter = image.createGraphics();
        painter.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        painter.setColor(new Color(0xFF202830, true));
        painter.fillRect(0, 0, width, height);
    }

    /**
     * This returns the fixed size given to the constructor, whereas Minecraft returns the window's
     * current GUI-scaled width.
     */
    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        painter.setComposite(AlphaComposite.SrcOver);
        painter.setColor(new Color(color, true));
        painter.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        text(font, Component.literal(text).getVisualOrderText(), x, y, color, shadow);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getVisualOrderText(), x, y, color, shadow);
    }

    /** A colour whose alpha is 0 draws nothing; a run's own colour is opaque. */
    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        if ((color >>> 24) == 0) {
            return;
        }
        // The shadow flag is ignored, so this stub draws no shadow, while Minecraft also draws a
        // darker copy offset by one pixel when it is true.
        int cursor = x;
        for (FormattedCharSequence.Run run : text.runs()) {
            int runColor = run.color() == null ? color : (0xFF000000 | run.color());
            drawGlyphs(run.text(), cursor, y, runColor);
            drawnText.add(new DrawnText(cursor, y, run.text(), runColor));
            cursor += font.width(run.text());
        }
    }

    public void centeredText(Font font, String text, int centerX, int y, int color) {
        text(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    public void centeredText(Font font, Component text, int centerX, int y, int color) {
        text(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    /** Queues a tooltip for the end of the frame; a later one replaces it only when focused. */
    public void setTooltipForNextFrame(Font font, List<FormattedCharSequence> lines, ClientTooltipPositioner positioner, int x, int y, boolean focused) {
        if (deferredTooltip == null || focused) {
            List<ClientTooltipComponent> components = lines.stream().map(ClientTooltipComponent::create).toList();
            deferredTooltip = () -> renderTooltip(font, components, x, y, positioner, null);
        }
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        setTooltipForNextFrame(font, lines.stream().map(Component::getVisualOrderText).toList(), DefaultTooltipPositioner.INSTANCE, x, y, false);
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        setComponentTooltipForNextFrame(font, Screen.getTooltipFromItem(Minecraft.getInstance(), stack), x, y);
    }

    public void renderDeferredElements() {
        if (deferredTooltip != null) {
            Runnable tooltip = deferredTooltip;
            deferredTooltip = null;
            tooltip.run();
        }
    }

    /** Draws a tooltip; the int local in slot 9 holds its width, which GuiGraphicsMixin may widen. */
    public void renderTooltip(Font font, List<ClientTooltipComponent> components, int mouseX, int mouseY, ClientTooltipPositioner positioner, Identifier background) {
        if (components.isEmpty()) {
            return;
        }
        int widest = 0;
        int summedHeight = components.size() == 1 ? -2 : 0;
        for (ClientTooltipComponent component : components) {
            int componentWidth = component.getWidth(font);
            if (componentWidth > widest) {
                widest = componentWidth;
            }
            summedHeight += component.getHeight(font);
        }
        int tooltipWidth = widest;
        int tooltipHeight = summedHeight;
        Vector2ic position = positioner.positionTooltip(guiWidth(), guiHeight(), mouseX, mouseY, tooltipWidth, tooltipHeight);
        int left = position.x();
        int top = position.y();
        // The background argument is ignored, and the frame is three flat fills, whereas Minecraft
        // draws a nine-sliced tooltip sprite, using its default one when the argument is null.
        fill(left - 4, top - 4, left + tooltipWidth + 4, top + tooltipHeight + 4, 0xF0100010);
        fill(left - 3, top - 3, left + tooltipWidth + 3, top - 2, 0x505000FF);
        fill(left - 3, top + tooltipHeight + 2, left + tooltipWidth + 3, top + tooltipHeight + 3, 0x5028007F);
        int lineTop = top;
        tooltipLines.clear();
        for (int index = 0; index < components.size(); index++) {
            int before = drawnText.size();
            // Only text is drawn here, while Minecraft also renders each component's image after
            // the text.
            components.get(index).renderText(this, font, left, lineTop);
            tooltipLines.add(drawnText.subList(before, drawnText.size()).stream().map(DrawnText::text).reduce("", String::concat));
            lineTop += components.get(index).getHeight(font) + (index == 0 ? 2 : 0);
        }
    }

    public List<DrawnText> drawnText() {
        return List.copyOf(drawnText);
    }

    /** The lines of the last tooltip drawn in this frame. */
    public List<String> tooltipLines() {
        return List.copyOf(tooltipLines);
    }

    /** Saves the frame at twice its GUI size. */
    public void saveAsPng(Path file) throws IOException {
        BufferedImage scaled = new BufferedImage(width * 2, height * 2, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = scaled.createGraphics();
        graphics.drawImage(image, 0, 0, width * 2, height * 2, null);
        graphics.dispose();
        if (file.getParent() != null) {
            Files.createDirectories(file.getParent());
        }
        ImageIO.write(scaled, "png", file.toFile());
    }

    public int pixel(int x, int y) {
        return image.getRGB(x, y);
    }

    /** Characters sit in 6 px cells; without a usable system font each one is a filled 5 x 7 block. */
    private void drawGlyphs(String text, int x, int y, int color) {
        painter.setColor(new Color(color, true));
        for (int index = 0; index < text.length(); index++) {
            char character = text.charAt(index);
            if (Character.isWhitespace(character)) {
                continue;
            }
            int cellX = x + index * Font.ADVANCE;
            try {
                if (glyphs == null) {
                    glyphs = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);
                }
                painter.setFont(glyphs);
                painter.drawString(String.valueOf(character), cellX, y + 7);
            } catch (Throwable noFont) {
                painter.fillRect(cellX, y, 5, 7);
            }
        }
    }
}
