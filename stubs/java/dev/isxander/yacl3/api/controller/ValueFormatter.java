// Stand-in for YACL's ValueFormatter (written for this project): turns a value into the text its control shows.
package dev.isxander.yacl3.api.controller;

import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface ValueFormatter<T> {
    Component format(T value);
}
