// Stand-in for Minecraft 1.20.1's SnowballEntity (class_1680).
package net.minecraft;

public class class_1680 extends class_3857 {
    public class_1680(class_1937 world, class_1309 owner) {
        super(world, "snowball", owner);
    }
}
