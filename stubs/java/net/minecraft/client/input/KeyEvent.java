// Stand-in for Minecraft's KeyEvent (written for this project): a GLFW key code with its modifier bits.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
