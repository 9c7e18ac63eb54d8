/*
 * Reports the namespace of an enchantment holder's registry key as its source mod, or "unknown"
 * when the holder has no key.
 */
package com.zenralin.lucidenchants.integration;

import net.minecraft.core.Holder;
import net.minecraft.world.item.enchantment.Enchantment;

public final class ModDetector {
    private ModDetector() {
    }

    public static String getSourceMod(Holder<Enchantment> entry) {
        return entry.unwrapKey()
                .map(key -> key.identifier().getNamespace())
                .orElse("unknown");
    }
}
