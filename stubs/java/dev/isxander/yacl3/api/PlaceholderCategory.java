// Stand-in for YACL's PlaceholderCategory (written for this project): a tab with no options that opens another screen when selected.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.gui.YACLScreen;

import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public interface PlaceholderCategory extends ConfigCategory {
    BiFunction<Minecraft, YACLScreen, Screen> screen();

    static Builder createBuilder() {
        return new Builder();
    }

    record Built(Component name, List<Component> tooltip, BiFunction<Minecraft, YACLScreen, Screen> screen) implements PlaceholderCategory {
        @Override
        public List<OptionGroup> groups() {
            return List.of();
        }
    }

    final class Builder {
        private Component name = Component.empty();
        private List<Component> tooltip = List.of();
        private BiFunction<Minecraft, YACLScreen, Screen> screen;


        public Builder name(Component name) {
            this.name = name;
            return this;
        }

        public Builder tooltip(Component... tooltip) {
            this.tooltip = List.of(tooltip);
            return this;
        }

        public Builder screen(BiFunction<Minecraft, YACLScreen, Screen> screen) {
            this.screen = screen;
            return this;
        }

        public PlaceholderCategory build() {
            if (screen == null) {
                throw new IllegalStateException("PlaceholderCategory needs a screen factory");
            }
            return new Built(name, tooltip, screen);
        }
    }
}
