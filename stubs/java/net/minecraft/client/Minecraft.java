// Stand-in for Minecraft's client (written for this project): window, font, player, level and screen, the frame
// (poll GLFW events, let the screen extract its render state, draw the deferred tooltip) and input dispatch.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Player;

import org.lwjgl.glfw.GLFW;

public class Minecraft {
    private static Minecraft instance;
    public final Font font = new Font();
    public Player player;
    public ClientLevel level;
    public Screen screen;
    private final Window window;
    private double mouseX;
    private double mouseY;
    private int heldButton = -1;

    public Minecraft(int width, int height, int guiScale) {
        this.window = new Window(width, height, guiScale);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    /**
     * Null just clears the screen; the real client opens the title screen without a level, or the
     * death screen for a dead player.
     */
    public void setScreen(Screen next) {
        if (screen != null) {
            ScreenEvents.remove(screen).invoker().onRemove(screen);
            screen.removed();
        }
        screen = next;
        if (next != null) {
            int width = window.getGuiScaledWidth();
            int height = window.getGuiScaledHeight();
            next.init(this, width, height);
            ScreenEvents.AFTER_INIT.invoker().afterInit(this, next, width, height);
        }
    }

    /** Reloads the language and calls every client reload listener. */
    public void reloadResourcePacks() {
        I18n.reload();
        // Runs synchronously and returns nothing, whereas the real reload is asynchronous and
        // returns a future.
        ResourceManagerHelper.get(PackType.CLIENT_RESOURCES).reload(new ResourceManager() {
        });
    }

    public GuiGraphicsExtractor renderFrame() {
        GLFW.glfwPollEvents();
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        if (screen != null) {
            // Partial tick is fixed at 0 here; the real client passes the frame's partial tick.
            screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, 0.0F);
        }
        graphics.renderDeferredElements();
        return graphics;
    }

    public void moveMouse(double x, double y) {
        double dragX = x - mouseX;
        double dragY = y - mouseY;
        mouseX = x;
        mouseY = y;
        if (screen != null && heldButton >= 0) {
            screen.mouseDragged(new MouseButtonEvent(x, y, heldButton), dragX, dragY);
        }
    }

    public boolean pressMouse(int button) {
        heldButton = button;
        return screen != null && screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY, button), false);
    }

    public boolean releaseMouse(int button) {
        heldButton = -1;
        return screen != null && screen.mouseReleased(new MouseButtonEvent(mouseX, mouseY, button));
    }

    public boolean click(double x, double y) {
        moveMouse(x, y);
        pressMouse(0);
        return releaseMouse(0);
    }

    /** The screen sees the wheel first, then the Fabric after-scroll listeners with its answer. */
    public boolean scrollMouse(double verticalAmount) {
        if (screen == null) {
            return false;
        }
        Screen target = screen;
        // Horizontal scroll is always 0 here; the real client passes the wheel's horizontal amount
        // too.
        boolean consumed = target.mouseScrolled(mouseX, mouseY, 0.0D, verticalAmount);
        return ScreenMouseEvents.afterMouseScroll(target).invoker().afterMouseScroll(target, mouseX, mouseY, 0.0D, verticalAmount, consumed);
    }

    public boolean pressKey(int key, int modifiers) {
        return screen != null && screen.keyPressed(new KeyEvent(key, 0, modifiers));
    }

    public void type(String text) {
        if (screen != null) {
            text.codePoints().forEach(codepoint -> screen.charTyped(new CharacterEvent(codepoint, 0)));
        }
    }
}
