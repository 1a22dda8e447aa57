// Stand-in for Minecraft 1.20.1's DamageTypeTags (class_8103).
package net.minecraft;

public final class class_8103 {
    public static final class_6862<class_1282> field_42241 = new class_6862<>("bypasses_armor");
    public static final class_6862<class_1282> field_42246 = new class_6862<>("is_fire");
    public static final class_6862<class_1282> field_42247 = new class_6862<>("is_projectile");

    private class_8103() {
    }
}
