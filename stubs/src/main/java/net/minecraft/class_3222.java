// Stand-in for Minecraft 1.20.1's ServerPlayerEntity (class_3222): the player on the server, with its connection.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    public final class_3244 networkHandler = new class_3244(this);
    /** Set when leaving The End through its portal ended the game: the credits roll and the player is in no world. */
    public boolean notInAnyWorld;

    public class_3222(MinecraftServer server, class_3218 world) {
        super(world);
        this.server = server;
    }

    @Override
    public MinecraftServer method_5682() {
        return server;
    }

    /** The portal's world switch: from The End to the Overworld it ends the game, leaving the player in no world. */
    @Override
    public class_1297 method_5731(class_3218 destination) {
        if (method_37908().method_27983() == class_1937.field_25181 && destination.method_27983() == class_1937.field_25179) {
            method_37908().removeEntity(this);
            notInAnyWorld = true;
            MinecraftServer.log("[screen] end credits");
            return this;
        }
        return super.method_5731(destination);
    }

    /** Moves the player to x y z of a world, switching worlds itself where it differs. */
    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        if (method_37908() != world) {
            super.method_5731(world);
        }
        method_5814(x, y, z);
        setRotation(yaw, pitch);
    }
}
