package evbenex;

import evbenex.item.SaiyanAscensionGuiItem;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5498;
import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;

/** Plays the game as the console does: one game per JVM, a fresh player and fresh blocks for each test. */
final class Play {
    private Play() {
    }

    static MinecraftServer game() throws ReflectiveOperationException {
        return Main.start();
    }

    static class_3222 freshPlayer() throws ReflectiveOperationException {
        MinecraftServer server = game();
        for (class_3218 world : server.getWorlds()) {
            world.clear();
        }
        class_310.method_1551().keys.forEach(key -> key.setPressed(false));
        ticks(1);
        class_310.method_1551().field_1690.method_31043(class_5498.field_26664);
        return server.spawnPlayer();
    }

    /** The Saiyan Ascension stack the player carries, its form set as the item keeps it. */
    static class_1799 saiyanItem(class_3222 player, int form) {
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (stack.method_7909() instanceof SaiyanAscensionGuiItem) {
                stack.method_7948().method_10569("Form", form);
                return stack;
            }
        }
        throw new AssertionError("no Saiyan Ascension item");
    }

    static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            Main.tick();
        }
    }
}
