// Stand-in for YACL's Option (written for this project): a bound value with a pending value that the screen changes and Save applies.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.api.controller.ControllerBuilder;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public interface Option<T> {
    Component name();

    OptionDescription description();

    /** The pending value if the player changed it on the screen, else the getter's value. */
    T pendingValue();

    /** How the screen shows and steps the value; null for options without a value control. */
    default Controller<T> controller() {
        return null;
    }

    /** A pending value exists and differs from the getter's value. */
    default boolean changed() {
        return false;
    }

    default void requestSet(T value) {
    }

    /** Calls the setter with the pending value, if there is one. */
    default void applyValue() {
    }

    default void forgetPendingValue() {
    }

    default void requestSetDefault() {
    }

    static <T> Builder<T> createBuilder() {
        return new Builder<>();
    }

    final class Builder<T> {
        private Component name = Component.empty();
        private OptionDescription description = OptionDescription.EMPTY;
        private T defaultValue;
        private Supplier<T> getter;
        private Consumer<T> setter;
        private Function<Option<T>, ControllerBuilder<T>> controller;


        public Builder<T> name(Component name) {
            this.name = name;
            return this;
        }

        public Builder<T> description(OptionDescription description) {
            this.description = description;
            return this;
        }

        public Builder<T> binding(T defaultValue, Supplier<T> getter, Consumer<T> setter) {
            this.defaultValue = defaultValue;
            this.getter = getter;
            this.setter = setter;
            return this;
        }

        public Builder<T> controller(Function<Option<T>, ControllerBuilder<T>> controller) {
            this.controller = controller;
            return this;
        }

        public Option<T> build() {
            if (getter == null || setter == null || controller == null) {
                throw new IllegalStateException("Option " + name.getString() + " needs a binding and a controller");
            }
            Bound<T> option = new Bound<>(name, description, defaultValue, getter, setter);
            option.controller = controller.apply(option).build();
            return option;
        }
    }

    final class Bound<T> implements Option<T> {
        private final Component name;
        private final OptionDescription description;
        private final T defaultValue;
        private final Supplier<T> getter;
        private final Consumer<T> setter;
        private Controller<T> controller;
        private boolean hasPending;
        private T pending;

        private Bound(Component name, OptionDescription description, T defaultValue, Supplier<T> getter, Consumer<T> setter) {
            this.name = name;
            this.description = description;
            this.defaultValue = defaultValue;
            this.getter = getter;
            this.setter = setter;
        }

        @Override
        public Component name() {
            return name;
        }

        @Override
        public OptionDescription description() {
            return description;
        }

        @Override
        public Controller<T> controller() {
            return controller;
        }

        @Override
        public T pendingValue() {
            return hasPending ? pending : getter.get();
        }

        @Override
        public boolean changed() {
            return hasPending && !Objects.equals(pending, getter.get());
        }

        @Override
        public void requestSet(T value) {
            pending = value;
            hasPending = true;
        }

        @Override
        public void applyValue() {
            // Writes whenever a pending value exists, even one equal to the getter's. YACL's
            // applyValue writes only a changed value and returns whether it did.
            if (hasPending) {
                setter.accept(pending);
            }
        }

        @Override
        public void forgetPendingValue() {
            pending = null;
            hasPending = false;
        }

        @Override
        public void requestSetDefault() {
            requestSet(defaultValue);
        }
    }
}
