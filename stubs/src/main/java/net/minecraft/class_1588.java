// Stand-in for Minecraft 1.20.1's HostileEntity (class_1588).
package net.minecraft;

public class class_1588 extends class_1308 {
    public class_1588(class_1937 world) {
        this(world, "hostile", 20.0F);
    }

    protected class_1588(class_1937 world, String kind, float maxHealth) {
        super(world, kind, maxHealth);
    }
}
