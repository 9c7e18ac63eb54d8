// Stand-in for YACL's TickBoxControllerBuilder (written for this project): a tick box, shown as [x] or [ ], that a press toggles.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;

import net.minecraft.network.chat.Component;

public final class TickBoxControllerBuilder implements ControllerBuilder<Boolean> {

    public static TickBoxControllerBuilder create(Option<Boolean> option) {
        return new TickBoxControllerBuilder();
    }

    @Override
    public Controller<Boolean> build() {
        return new Controller<>() {
            @Override
            public Component formatValue(Boolean value) {
                return Component.literal(Boolean.TRUE.equals(value) ? "[x]" : "[ ]");
            }

            @Override
            public Boolean next(Boolean value) {
                return !Boolean.TRUE.equals(value);
            }
        };
    }
}
