// Stand-in for YACL's OptionDescription (written for this project): description lines and an optional image (kept, not drawn).
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public record OptionDescription(List<Component> text, Identifier image, int imageWidth, int imageHeight) {
    public static final OptionDescription EMPTY = new OptionDescription(List.of(), null, 0, 0);

    public static Builder createBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<Component> text = new ArrayList<>();
        private Identifier image;
        private int imageWidth;
        private int imageHeight;


        public Builder text(Component... lines) {
            text.addAll(List.of(lines));
            return this;
        }

        public Builder image(Identifier image, int width, int height) {
            this.image = image;
            this.imageWidth = width;
            this.imageHeight = height;
            return this;
        }

        public OptionDescription build() {
            return new OptionDescription(List.copyOf(text), image, imageWidth, imageHeight);
        }
    }
}
