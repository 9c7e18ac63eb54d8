// Stand-in for Minecraft's PackType (written for this project).
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES,
    SERVER_DATA
}
