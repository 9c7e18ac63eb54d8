// Stand-in for YACL's IntegerSliderControllerBuilder (written for this project): a press steps the value up by step, wrapping from max to min.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;

import net.minecraft.network.chat.Component;

public final class IntegerSliderControllerBuilder implements ControllerBuilder<Integer> {
    private int min;
    private int max = 100;
    private int step = 1;
    private ValueFormatter<Integer> formatter = value -> Component.literal(Integer.toString(value));


    public static IntegerSliderControllerBuilder create(Option<Integer> option) {
        return new IntegerSliderControllerBuilder();
    }

    public IntegerSliderControllerBuilder range(int min, int max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public IntegerSliderControllerBuilder step(int step) {
        this.step = step;
        return this;
    }

    public IntegerSliderControllerBuilder valueFormatter(ValueFormatter<Integer> formatter) {
        this.formatter = formatter;
        return this;
    }

    @Override
    public Controller<Integer> build() {
        if (min > max || step <= 0) {
            throw new IllegalStateException("Slider range " + min + ".." + max + " step " + step + " is not valid");
        }
        return new Controller<>() {
            @Override
            public Component formatValue(Integer value) {
                return formatter.format(value);
            }

            /** A value below the range goes to min; a step past max wraps to min. */
            @Override
            public Integer next(Integer value) {
                if (value == null || value < min) {
                    return min;
                }
                int stepped = value + step;
                return stepped > max ? min : stepped;
            }
        };
    }
}
