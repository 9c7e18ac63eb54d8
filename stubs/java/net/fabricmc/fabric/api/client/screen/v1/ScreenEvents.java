// Stand-in for the Fabric API's ScreenEvents (written for this project); Minecraft.setScreen fires them.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = EventFactory.createArrayBacked(AfterInit.class, listeners -> (client, screen, width, height) -> {
        for (AfterInit listener : listeners) {
            listener.afterInit(client, screen, width, height);
        }
    });
    private static final Map<Screen, Event<Remove>> REMOVE = new WeakHashMap<>();

    private ScreenEvents() {
    }

    /**
     * A null screen gets an event here too, while Fabric's remove rejects a null screen.
     */
    public static Event<Remove> remove(Screen screen) {
        return REMOVE.computeIfAbsent(screen, key -> EventFactory.createArrayBacked(Remove.class, listeners -> removed -> {
            for (Remove listener : listeners) {
                listener.onRemove(removed);
            }
        }));
    }

    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    public interface Remove {
        void onRemove(Screen screen);
    }
}
