// Stand-in for Minecraft's ResourceManager (written for this project): the client's resources are the classpath.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
