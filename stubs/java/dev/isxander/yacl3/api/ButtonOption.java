// Stand-in for YACL's ButtonOption (written for this project): a row whose button runs an action with the screen.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.gui.YACLScreen;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/** text is what the button shows; the button works only when available. */
public record ButtonOption(Component name, Component text, OptionDescription description, Consumer<YACLScreen> action, boolean available) implements Option<Consumer<YACLScreen>> {
    public static Builder createBuilder() {
        return new Builder();
    }

    @Override
    public Consumer<YACLScreen> pendingValue() {
        return action;
    }

    public static final class Builder {
        private Component name = Component.empty();
        private Component text;
        private OptionDescription description = OptionDescription.EMPTY;
        private Consumer<YACLScreen> action;
        private boolean available = true;

        public Builder name(Component name) {
            this.name = name;
            return this;
        }

        public Builder text(Component text) {
            this.text = text;
            return this;
        }

        public Builder description(OptionDescription description) {
            this.description = description;
            return this;
        }

        public Builder action(Consumer<YACLScreen> action) {
            this.action = action;
            return this;
        }

        public Builder available(boolean available) {
            this.available = available;
            return this;
        }

        public ButtonOption build() {
            if (action == null) {
                throw new IllegalStateException("ButtonOption " + name.getString() + " needs an action");
            }
            return new ButtonOption(name, text != null ? text : name, description, action, available);
        }
    }
}
