// Stand-in for Minecraft 1.20.1's MinecraftServer: the three worlds, the player, tasks run at the next tick,
// respawn, and the output of the game (null while quiet, as in the tests).
package net.minecraft.server;

import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

/**
 * Unlike Minecraft's server, which tracks every player through a player manager and runs on its
 * own thread, this stub holds one player, replaces it on each spawn or respawn, and runs tasks
 * queued by execute only when tick is called, before ticking each world.
 */
public class MinecraftServer {
    public static PrintStream out;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private class_3222 player;

    public MinecraftServer() {
        for (class_5321<class_1937> key : java.util.List.of(class_1937.field_25179, class_1937.field_25180, class_1937.field_25181)) {
            worlds.put(key, new class_3218(this, key));
        }
    }

    public static void log(String line) {
        if (out != null) {
            out.println(line);
        }
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public Iterable<class_3218> getWorlds() {
        return worlds.values();
    }

    public class_3222 getPlayer() {
        return player;
    }

    /** A new player at the overworld spawn, joined by the client. */
    public class_3222 spawnPlayer() {
        class_3218 overworld = method_3847(class_1937.field_25179);
        if (player != null) {
            player.method_37908().getEntities().remove(player);
        }
        player = new class_3222(this, overworld);
        net.minecraft.class_243 spawn = net.minecraft.class_243.method_24955(overworld.method_43126());
        player.method_5814(spawn.field_1352, spawn.field_1351, spawn.field_1350);
        overworld.method_8649(player);
        class_310.method_1551().join(player);
        return player;
    }

    public class_3222 respawn() {
        class_3222 oldPlayer = player;
        class_3222 newPlayer = spawnPlayer();
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(oldPlayer, newPlayer, false);
        return newPlayer;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        for (class_3218 world : worlds.values()) {
            world.tick();
        }
    }
}
