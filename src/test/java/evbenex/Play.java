package evbenex;

import evbenex.item.SaiyanAscensionGuiItem;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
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

    /**
     * Each test gets emptied worlds, released keys and the default view before a new player
     * spawns.
     */
    static class_3222 freshPlayer() throws ReflectiveOperationException {
        MinecraftServer server = game();
        for (class_3218 world : server.getWorlds()) {
            world.clear();
        }
        // A key left held by an earlier test would otherwise act on the new player.
        class_310.method_1551().keys.forEach(key -> key.setPressed(false));
        // the releases reach the server, and run there, before the new player stands in
        ticks(2);
        // KeysTest expects this view when no charge is under way.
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

    /** A mob of the given kind standing at x y z of the player's world. */
    static <T extends class_1297> T spawn(class_3222 player, T mob, double x, double y, double z) {
        mob.method_5814(x, y, z);
        player.method_37908().method_8649(mob);
        return mob;
    }

    /** Right-click with the selected stack. */
    static class_1269 use(class_3222 player) {
        return player.method_6047().method_7909().method_7836(player.method_37908(), player, class_1268.field_5808).getResult();
    }

    /** Holds a bound key for the given ticks, then lets it go and plays two more ticks. */
    static void hold(char key, int ticks) {
        Main.key(key).setPressed(true);
        ticks(ticks);
        Main.key(key).setPressed(false);
        ticks(2);
    }

    static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            Main.tick();
        }
    }
}
