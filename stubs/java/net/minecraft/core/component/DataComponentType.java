// Stand-in for Minecraft's DataComponentType (written for this project): a named slot for a stack's data.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
