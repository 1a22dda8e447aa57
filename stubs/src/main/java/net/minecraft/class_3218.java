// Stand-in for Minecraft 1.20.1's ServerWorld (class_3218): a world of the server, counting the particles spawned.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(key);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /**
     * Minecraft returns players reached, not count.
     */
    public int method_14199(class_2394 particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.merge(particle.getName(), count, Integer::sum);
        return count;
    }
}
