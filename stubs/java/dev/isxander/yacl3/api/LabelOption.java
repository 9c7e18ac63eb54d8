// Stand-in for YACL's LabelOption (written for this project): lines of text shown in a group, with no value.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.network.chat.Component;

public record LabelOption(List<Component> lines) implements Option<Component> {
    public static Builder createBuilder() {
        return new Builder();
    }

    @Override
    public Component name() {
        return lines.isEmpty() ? Component.empty() : lines.get(0);
    }

    @Override
    public OptionDescription description() {
        return OptionDescription.EMPTY;
    }

    @Override
    public Component pendingValue() {
        return name();
    }

    public static final class Builder {
        private final List<Component> lines = new ArrayList<>();

        public Builder lines(Collection<? extends Component> lines) {
            this.lines.addAll(lines);
            return this;
        }

        public LabelOption build() {
            return new LabelOption(List.copyOf(lines));
        }
    }
}
