// Stand-in for the Fabric API's ScreenMouseEvents (written for this project); the client's wheel dispatch fires it.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenMouseEvents {
    private static final Map<Screen, Event<AfterMouseScroll>> AFTER_SCROLL = new WeakHashMap<>();

    private ScreenMouseEvents() {
    }

    /** Each listener gets the answer of the ones before it, starting from the screen's own. */
    public static Event<AfterMouseScroll> afterMouseScroll(Screen screen) {
        return AFTER_SCROLL.computeIfAbsent(screen, key -> EventFactory.createArrayBacked(AfterMouseScroll.class, listeners -> (s, x, y, h, v, consumed) -> {
            for (AfterMouseScroll listener : listeners) {
                consumed = listener.afterMouseScroll(s, x, y, h, v, consumed);
            }
            return consumed;
        }));
    }

    public interface AfterMouseScroll {
        boolean afterMouseScroll(Screen screen, double mouseX, double mouseY, double horizontalAmount, double verticalAmount, boolean consumed);
    }
}
