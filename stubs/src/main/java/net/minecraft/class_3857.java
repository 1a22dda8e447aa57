// Stand-in for Minecraft 1.20.1's ThrownItemEntity (class_3857): a projectile showing an item.
package net.minecraft;

public abstract class class_3857 extends class_1676 {
    private class_1799 item = class_1799.field_8037;

    protected class_3857(class_1937 world, String kind, class_1309 owner) {
        super(world, kind, owner);
    }

    public void method_16940(class_1799 item) {
        this.item = item;
    }
}
