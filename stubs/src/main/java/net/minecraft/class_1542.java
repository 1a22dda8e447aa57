// Stand-in for Minecraft 1.20.1's ItemEntity (class_1542): a dropped stack.
package net.minecraft;

public class class_1542 extends class_1297 {
    private final class_1799 stack;

    public class_1542(class_1937 world, class_243 pos, class_1799 stack) {
        super(world, "item", 0.25F, 0.25F);
        this.stack = stack;
        method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
    }
}
