// Stand-in for Minecraft 1.20.1's MinecraftClient (class_310): one process, one player (the server player itself),
// its options, window, text renderer, connection and key bindings; each client tick ends with END_CLIENT_TICK.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_1657 field_1724;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public final List<class_304> keys = new ArrayList<>();
    private final class_1041 window = new class_1041();
    private class_634 networkHandler;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public void join(class_1657 player) {
        field_1724 = player;
        networkHandler = new class_634();
    }

    public void tick() {
        // Only the end-of-tick event runs, unlike Minecraft's full client tick.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
