// Stand-in for YACL's OptionGroup (written for this project): a named, described run of options inside a category.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** collapsed is kept as given; the stand-in screen always shows a group's options. */
public record OptionGroup(Component name, OptionDescription description, boolean collapsed, List<Option<?>> options) {
    public static Builder createBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Component name = Component.empty();
        private OptionDescription description = OptionDescription.EMPTY;
        private boolean collapsed;
        private final List<Option<?>> options = new ArrayList<>();


        public Builder name(Component name) {
            this.name = name;
            return this;
        }

        public Builder description(OptionDescription description) {
            this.description = description;
            return this;
        }

        public Builder collapsed(boolean collapsed) {
            this.collapsed = collapsed;
            return this;
        }

        public Builder option(Option<?> option) {
            options.add(option);
            return this;
        }

        public OptionGroup build() {
            return new OptionGroup(name, description, collapsed, List.copyOf(options));
        }
    }
}
