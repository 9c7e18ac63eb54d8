// Stand-in for YACL's ControllerBuilder (written for this project): builds the controller an option shows on the screen.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Controller;

public interface ControllerBuilder<T> {
    Controller<T> build();
}
