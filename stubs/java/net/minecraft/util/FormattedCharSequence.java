// Stand-in for Minecraft's FormattedCharSequence (written for this project): coloured runs of text.
package net.minecraft.util;

import java.util.List;

public record FormattedCharSequence(List<Run> runs) {
    /** A null colour means the drawing call's own colour. */
    public record Run(String text, Integer color) {
    }

    public String getString() {
        StringBuilder builder = new StringBuilder();
        runs.forEach(run -> builder.append(run.text()));
        return builder.toString();
    }
}
