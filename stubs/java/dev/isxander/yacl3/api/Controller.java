// Stand-in for YACL's Controller (written for this project): shows an option's value and gives the value one press on the screen moves to.
package dev.isxander.yacl3.api;

import net.minecraft.network.chat.Component;

public interface Controller<T> {
    Component formatValue(T value);

    T next(T value);
}
