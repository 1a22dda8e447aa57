// Stand-in for Minecraft 1.20.1's main class: starts the game (server, three worlds, one player at the overworld
// spawn, the loader's entrypoints, the client), then plays one console command a line from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.imageio.ImageIO;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1510;
import net.minecraft.class_1528;
import net.minecraft.class_1588;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_8109;
import net.minecraft.server.MinecraftServer;

public final class Main {
    private static MinecraftServer server;

    private Main() {
    }

    /** Starts the game once per process and returns its server. */
    public static synchronized MinecraftServer start() throws ReflectiveOperationException {
        // Only the first call builds the server, spawns the player and runs the loader's
        // entrypoints; later calls return that same server.
        if (server == null) {
            server = new MinecraftServer();
            server.spawnPlayer();
            FabricLoader.getInstance().runEntrypoints();
        }
        return server;
    }

    /** One game tick: the server's, then the client's. */
    public static void tick() {
        server.tick();
        class_310.method_1551().tick();
    }

    public static class_304 key(char letter) {
        for (class_304 key : class_310.method_1551().keys) {
            if (key.getCode() == Character.toUpperCase(letter)) {
                return key;
            }
        }
        throw new IllegalArgumentException("no key bound to " + letter);
    }

    /** The items the mods add to the Combat tab, in order. */
    public static List<class_1792> combatTab() {
        List<class_1792> entries = new ArrayList<>();
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).invoker().modifyEntries(item -> entries.add(item.asItem()));
        return entries;
    }

    public static class_332 renderHud() {
        class_310 client = class_310.method_1551();
        class_332 context = new class_332(client.method_22683().method_4486(), client.method_22683().method_4502());
        HudRenderCallback.EVENT.invoker().onHudRender(context, 1.0F);
        return context;
    }

    /**
     * The game's main parses launch options and opens the client. This one ignores args, starts
     * the game and runs one console command per line until end of input or quit. A failing
     * command's RuntimeException is printed instead of ending the loop.
     */
    public static void main(String[] args) throws Exception {
        MinecraftServer.out = System.out;
        start();
        System.out.println("Game started. Type commands, one a line ('quit' to leave).");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                run(line.trim().split("\\s+"));
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }

    private static void run(String[] a) throws Exception {
        class_3222 player = server.getPlayer();
        class_3218 world = (class_3218) player.method_37908();
        switch (a[0]) {
            case "tick" -> {
                // With no count given, one tick runs; a count of zero or less runs none.
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                    tick();
                }
            }
            case "use" -> System.out.println("use: " + player.method_6047().method_7909().method_7836(world, player, class_1268.field_5808).getResult());
            case "use-on" -> System.out.println("use-on: " + player.method_6047().method_7909().method_7884(new class_1838(player, class_1268.field_5808, pos(a, 1))));
            case "select" -> player.method_31548().selectedSlot = Integer.parseInt(a[1]);
            case "give" -> {
                class_1792 item = class_7923.field_41178.get(new class_2960(a[1]));
                if (item == null) {
                    throw new IllegalArgumentException("unknown item " + a[1]);
                }
                System.out.println("give: " + player.method_31548().method_7394(new class_1799(item, a.length > 2 ? Integer.parseInt(a[2]) : 1)));
            }
            case "sneak" -> player.setSneaking(a[1].equals("on"));
            case "look" -> player.setRotation(Float.parseFloat(a[1]), Float.parseFloat(a[2]));
            case "tp" -> player.method_20620(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "press" -> key(a[1].charAt(0)).setPressed(true);
            case "release" -> key(a[1].charAt(0)).setPressed(false);
            case "tap" -> {
                key(a[1].charAt(0)).setPressed(true);
                tick();
                key(a[1].charAt(0)).setPressed(false);
            }
            case "spawn" -> {
                class_1297 entity = switch (a[1]) {
                    case "mob" -> new class_1308(world);
                    case "hostile" -> new class_1588(world);
                    case "dragon" -> new class_1510(world);
                    case "wither" -> new class_1528(world);
                    default -> throw new IllegalArgumentException("unknown kind " + a[1]);
                };
                entity.method_5814(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                world.method_8649(entity);
                System.out.println("spawned id " + entity.id);
            }
            case "attack" -> player.method_7324(world.getEntities().stream().filter(e -> e.id == Integer.parseInt(a[1])).findFirst().orElseThrow());
            case "hurt" -> {
                class_8109 sources = player.method_48923();
                class_1282 source = switch (a.length > 2 ? a[2] : "generic") {
                    case "generic" -> sources.generic();
                    case "arrow" -> sources.arrow(null);
                    case "fire" -> sources.onFire();
                    case "magic" -> sources.method_48831();
                    case "mob" -> sources.mobAttack(new class_1588(world));
                    default -> throw new IllegalArgumentException("unknown damage " + a[2]);
                };
                System.out.println("hurt: " + player.method_5643(source, Float.parseFloat(a[1])) + ", health " + player.getHealth());
            }
            case "mine" -> mine(player, world, pos(a, 1));
            case "gamemode" -> player.setGameMode(class_1934.valueOf(a[1].toUpperCase(Locale.ROOT)));
            case "xp" -> player.field_7520 += Integer.parseInt(a[1]);
            case "respawn" -> server.respawn();
            case "tooltip" -> {
                class_1799 stack = player.method_6047();
                System.out.println(stack.getName().getString() + (stack.method_7909().method_7886(stack) ? " (glint)" : ""));
                List<class_2561> lines = new ArrayList<>();
                stack.method_7909().method_7851(stack, world, lines, class_1836.BASIC);
                lines.forEach(text -> System.out.println("  " + text.getString()));
            }
            case "tab" -> combatTab().forEach(item -> System.out.println(class_7923.field_41178.getId(item) + "  " + new class_1799(item).getName().getString()));
            case "hud" -> {
                class_332 context = renderHud();
                ImageIO.write(context.image, "png", new File(a[1]));
                System.out.println("hud: " + a[1] + " " + context.texts);
            }
            case "status" -> status(player);
            case "block" -> System.out.println(world.method_8320(pos(a, 1)));
            case "entities" -> world.getEntities().forEach(System.out::println);
            default -> throw new IllegalArgumentException("unknown command " + a[0]);
        }
    }

    private static class_2338 pos(String[] a, int from) {
        return new class_2338(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    /** Breaks a block by hand, through the player's restriction, speed and harvest checks. */
    private static void mine(class_3222 player, class_3218 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        boolean harvest = player.method_7305(state);
        float speed = player.method_7351(state);
        float hardness = state.method_26214(world, pos);
        // A position refused by the player's restriction check, a negative hardness or air is
        // reported and left unbroken.
        if (player.method_21701(world, pos, player.getGameMode()) || hardness < 0 || state.method_26215()) {
            System.out.println("mine: cannot break " + state + " (harvest " + harvest + ", speed " + speed + ")");
            return;
        }
        // This gives the ticks the game's mining would take, from its per-tick progress of speed /
        // hardness / 30, or / 100 without harvest. Hardness 1.5 at speed 2 with harvest gives
        // ceil(22.5) = 23, though the block still breaks at once here.
        int ticks = (int) Math.ceil(hardness * (harvest ? 30 : 100) / speed);
        world.method_8651(pos, harvest, player);
        System.out.println("mine: broke " + state + " in " + ticks + " ticks (harvest " + harvest + ", speed " + speed + ")");
    }

    private static void status(class_3222 player) {
        class_3218 world = (class_3218) player.method_37908();
        System.out.println("dimension " + world.method_27983() + ", position " + player.method_19538() + ", world time " + world.method_8510());
        System.out.println("health " + player.getHealth() + " absorption " + player.method_6067() + ", game mode " + player.getGameMode()
                + ", " + player.method_31549() + ", perspective " + class_310.method_1551().field_1690.method_31044());
        System.out.println("effects " + player.getStatusEffects().values());
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (!stack.method_7960()) {
                int cooldown = player.method_7357().getRemaining(stack.method_7909());
                System.out.println("slot " + slot + (slot == player.method_31548().selectedSlot ? "*" : "") + ": "
                        + stack.getName().getString() + " " + stack + (cooldown > 0 ? " cooldown " + cooldown : ""));
            }
        }
        for (class_1304 slot : class_1304.values()) {
            System.out.println("armor " + slot.method_5927() + ": " + player.method_6118(slot));
        }
        System.out.println("particles " + world.particles);
        // Clearing after printing makes each status show only the particles spawned since the
        // previous status.
        world.particles.clear();
    }
}
