// Stand-in for Minecraft 1.20.1's WitherEntity (class_1528).
package net.minecraft;

public class class_1528 extends class_1588 {
    public class_1528(class_1937 world) {
        super(world, "wither", 300.0F);
    }
}
