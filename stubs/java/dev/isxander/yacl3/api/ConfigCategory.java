// Stand-in for YACL's ConfigCategory (written for this project): a named tab holding option groups.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public interface ConfigCategory {
    Component name();

    List<Component> tooltip();

    List<OptionGroup> groups();

    static Builder createBuilder() {
        return new Builder();
    }

    record Built(Component name, List<Component> tooltip, List<OptionGroup> groups) implements ConfigCategory {
    }

    final class Builder {
        private Component name = Component.empty();
        private List<Component> tooltip = List.of();
        private final List<OptionGroup> groups = new ArrayList<>();


        public Builder name(Component name) {
            this.name = name;
            return this;
        }

        /**
         * Each call here replaces the tooltip lines, whereas YACL's builder appends lines when
         * called again.
         */
        public Builder tooltip(Component... tooltip) {
            this.tooltip = List.of(tooltip);
            return this;
        }

        public Builder group(OptionGroup group) {
            groups.add(group);
            return this;
        }

        public ConfigCategory build() {
            return new Built(name, tooltip, List.copyOf(groups));
        }
    }
}
