// Stand-in for Minecraft 1.20.1's InputUtil (class_3675) and InputUtil.Type (class_307).
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    public enum class_307 {
        field_1668
    }
}
