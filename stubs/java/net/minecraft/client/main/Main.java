// Stand-in for Minecraft's main class (written for this project): starts the client with the mods on the classpath,
// then runs the named class (the short example by default) inside this host.
package net.minecraft.client.main;

import java.util.Arrays;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantments;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        boot();
        String runClass = args.length > 0 ? args[0] : Example.class.getName();
        Class.forName(runClass).getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, Math.min(1, args.length), args.length));
    }

    /** Starts the client once: window, the mods' client entrypoints, resources, then a player in a world. */
    public static synchronized Minecraft boot() {
        if (Minecraft.getInstance() != null) {
            return Minecraft.getInstance();
        }
        Minecraft minecraft = new Minecraft(1280, 720, 2);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        minecraft.reloadResourcePacks();
        minecraft.player = new Player();
        minecraft.level = new ClientLevel(new RegistryAccess(Enchantments.bootstrap(new Registry<>(Registries.ENCHANTMENT))));
        return minecraft;
    }
}
