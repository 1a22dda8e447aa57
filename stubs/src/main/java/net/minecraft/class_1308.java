// Stand-in for Minecraft 1.20.1's MobEntity (class_1308): a mob with an attacking flag.
package net.minecraft;

public class class_1308 extends class_1309 {
    private boolean attacking;

    public class_1308(class_1937 world) {
        this(world, "mob", 20.0F);
    }

    protected class_1308(class_1937 world, String kind, float maxHealth) {
        super(world, kind, maxHealth);
    }

    public boolean method_6510() {
        return attacking;
    }

    public void setAttacking(boolean attacking) {
        this.attacking = attacking;
    }
}
