// Stand-in for Minecraft's Component (written for this project): literal text with colours.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return new MutableComponent("");
    }

    /** The stand-in keeps one language, so a translatable text is resolved at once. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(net.minecraft.client.resources.language.I18n.get(key, args));
    }

    String getString();

    MutableComponent copy();

    FormattedCharSequence getVisualOrderText();
}
