// Stand-in for Minecraft's VanillaRegistries (written for this project): the built-in enchantment registry.
package net.minecraft.data.registries;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.enchantment.Enchantments;

public final class VanillaRegistries {
    private VanillaRegistries() {
    }

    public static HolderLookup.Provider createLookup() {
        return new RegistryAccess(Enchantments.bootstrap(new Registry<>(Registries.ENCHANTMENT)));
    }
}
