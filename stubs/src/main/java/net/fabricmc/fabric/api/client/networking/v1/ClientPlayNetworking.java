// Stand-in for Fabric API's ClientPlayNetworking: sends a packet to the server for the connected player.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    /**
     * Handled at once on this thread, unlike Fabric, which sends a packet.
     */
    public static void send(class_2960 channel, class_2540 buf) {
        ServerPlayNetworking.receive((class_3222) class_310.method_1551().field_1724, channel, buf);
    }
}
