// Stand-in for Minecraft's MutableComponent (written for this project): text, a colour and appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.util.FormattedCharSequence;

public class MutableComponent implements Component {
    private final String text;
    private Integer color;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) {
        this.text = text;
    }

    /**
     * Only the colour from getColor is kept. Bold, italic and other styles are dropped, where the
     * game merges them into the component's style.
     */
    public MutableComponent withStyle(ChatFormatting formatting) {
        this.color = formatting.getColor();
        return this;
    }

    public MutableComponent append(Component component) {
        siblings.add(component);
        return this;
    }

    /** The colour set on this part, or null to inherit. */
    public Integer getColor() {
        return color;
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(text);
        siblings.forEach(sibling -> builder.append(sibling.getString()));
        return builder.toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text);
        copy.color = color;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public FormattedCharSequence getVisualOrderText() {
        List<FormattedCharSequence.Run> runs = new ArrayList<>();
        collect(runs, null);
        return new FormattedCharSequence(runs);
    }

    private void collect(List<FormattedCharSequence.Run> runs, Integer inherited) {
        Integer own = color != null ? color : inherited;
        if (!text.isEmpty()) {
            runs.add(new FormattedCharSequence.Run(text, own));
        }
        for (Component sibling : siblings) {
            if (sibling instanceof MutableComponent mutable) {
                mutable.collect(runs, own);
            } else {
                runs.add(new FormattedCharSequence.Run(sibling.getString(), own));
            }
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}
