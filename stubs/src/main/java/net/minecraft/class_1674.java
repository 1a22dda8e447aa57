// Stand-in for Minecraft 1.20.1's FireballEntity (class_1674): starts at its owner, heading along the given vector.
package net.minecraft;

public class class_1674 extends class_1676 {
    /**
     * explosionPower is ignored here.
     */
    public class_1674(class_1937 world, class_1309 owner, double velocityX, double velocityY, double velocityZ, int explosionPower) {
        super(world, "fireball", owner);
        method_18799(new class_243(velocityX, velocityY, velocityZ).method_1029().method_1021(0.1));
    }
}
