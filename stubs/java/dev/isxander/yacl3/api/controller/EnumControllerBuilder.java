// Stand-in for YACL's EnumControllerBuilder (written for this project): a press cycles to the next constant, wrapping to the first.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;

import net.minecraft.network.chat.Component;

public final class EnumControllerBuilder<E extends Enum<E>> implements ControllerBuilder<E> {
    private Class<E> enumClass;
    private ValueFormatter<E> formatter = value -> Component.literal(value.name());


    public static <E extends Enum<E>> EnumControllerBuilder<E> create(Option<E> option) {
        // The option is ignored, and the controller only steps whatever value is passed to next.
        // YACL's builder keeps the option it was created for.
        return new EnumControllerBuilder<>();
    }

    public EnumControllerBuilder<E> enumClass(Class<E> enumClass) {
        this.enumClass = enumClass;
        return this;
    }

    public EnumControllerBuilder<E> valueFormatter(ValueFormatter<E> formatter) {
        this.formatter = formatter;
        return this;
    }

    @Override
    public Controller<E> build() {
        if (enumClass == null) {
            throw new IllegalStateException("EnumControllerBuilder needs enumClass");
        }
        E[] constants = enumClass.getEnumConstants();
        return new Controller<>() {
            @Override
            public Component formatValue(E value) {
                return formatter.format(value);
            }

            @Override
            public E next(E value) {
                return constants[value == null ? 0 : (value.ordinal() + 1) % constants.length];
            }
        };
    }
}
