// Stand-in for Minecraft 1.20.1's ServerPlayerEntity (class_3222): the player on the server, with its connection.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    public final class_3244 networkHandler = new class_3244(this);

    public class_3222(MinecraftServer server, class_3218 world) {
        super(world);
        this.server = server;
    }

    @Override
    public MinecraftServer method_5682() {
        return server;
    }

    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        if (method_37908() != world) {
            method_5731(world);
        }
        method_5814(x, y, z);
        setRotation(yaw, pitch);
    }
}
