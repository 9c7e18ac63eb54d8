// Stand-in for the Fabric loader (written for this project, not the real one).
package net.fabricmc.api;

/** A mod's {@code client} entrypoint: called once when the client starts. */
public interface ClientModInitializer {
    void onInitializeClient();
}
