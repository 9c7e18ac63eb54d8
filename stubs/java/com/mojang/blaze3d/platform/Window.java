// Stand-in for Minecraft's Window (written for this project): a real GLFW window without a graphics context,
// visible and focused under a display, on GLFW's null platform without one.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.system.MemoryUtil;

public final class Window {
    private final long handle;
    private final int guiScale;
    private final int width;
    private final int height;

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
        String display = System.getenv("DISPLAY");
        // X11 under a display (xdotool's keys reach it, and no Wayland probe), else the null platform.
        GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, display == null || display.isBlank() ? GLFW.GLFW_PLATFORM_NULL : GLFW.GLFW_PLATFORM_X11);
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start");
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_TRUE);
        GLFW.glfwWindowHint(GLFW.GLFW_FOCUSED, GLFW.GLFW_TRUE);
        this.handle = GLFW.glfwCreateWindow(width, height, "Minecraft", MemoryUtil.NULL, MemoryUtil.NULL);
        if (handle == MemoryUtil.NULL) {
            throw new IllegalStateException("GLFW could not open a window");
        }
        GLFW.glfwFocusWindow(handle);
        GLFW.glfwPollEvents();
    }

    public long handle() {
        return handle;
    }

    public int getGuiScaledWidth() {
        return width / guiScale;
    }

    public int getGuiScaledHeight() {
        return height / guiScale;
    }
}
