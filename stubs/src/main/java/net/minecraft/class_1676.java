// Stand-in for Minecraft 1.20.1's ProjectileEntity (class_1676): flies by its velocity and vanishes after 100 ticks.
package net.minecraft;

public abstract class class_1676 extends class_1297 {
    protected class_1676(class_1937 world, String kind, class_1297 owner) {
        super(world, kind, 0.25F, 0.25F);
        class_243 eye = owner.method_33571();
        method_5814(eye.field_1352, eye.field_1351 - 0.1, eye.field_1350);
    }

    /**
     * Divergence is ignored; the game adds random spread.
     */
    public void method_7485(double x, double y, double z, float speed, float divergence) {
        method_18799(new class_243(x, y, z).method_1029().method_1021(speed));
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (age > 100) {
            super.method_5768();
        }
    }
}
