// Stand-in for Minecraft's MouseButtonEvent (written for this project): a button at a point in GUI coordinates.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
