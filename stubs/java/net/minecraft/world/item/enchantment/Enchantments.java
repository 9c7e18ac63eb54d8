// Stand-in for Minecraft's Enchantments (written for this project): the vanilla enchantment ids, highest levels and curses.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class Enchantments {
    private static final String[] VANILLA = {
        "aqua_affinity:1", "bane_of_arthropods:5", "binding_curse:1:curse", "blast_protection:4", "breach:4", "channeling:1",
        "density:5", "depth_strider:3", "efficiency:5", "feather_falling:4", "fire_aspect:2", "fire_protection:4", "flame:1",
        "fortune:3", "frost_walker:2", "impaling:5", "infinity:1", "knockback:2", "looting:3", "loyalty:3", "luck_of_the_sea:3",
        "lure:3", "mending:1", "multishot:1", "piercing:4", "power:5", "projectile_protection:4", "protection:4", "punch:2",
        "quick_charge:3", "respiration:3", "riptide:3", "sharpness:5", "silk_touch:1", "smite:5", "soul_speed:3",
        "sweeping_edge:3", "swift_sneak:3", "thorns:3", "unbreaking:3", "vanishing_curse:1:curse", "wind_burst:3"
    };

    private Enchantments() {
    }

    /**
     * Each enchantment gets only a translated name, highest level and curse flag, unlike
     * Minecraft's bootstrap, which also defines costs, slots, supported items and exclusivity.
     */
    public static Registry<Enchantment> bootstrap(Registry<Enchantment> registry) {
        for (String entry : VANILLA) {
            String[] parts = entry.split(":");
            registry.register(Identifier.withDefaultNamespace(parts[0]), new Enchantment(
                Component.translatable("enchantment.minecraft." + parts[0]), Integer.parseInt(parts[1]), parts.length > 2));
        }
        return registry;
    }
}
