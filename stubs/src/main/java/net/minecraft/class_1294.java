// Stand-in for Minecraft 1.20.1's StatusEffects (class_1294): the effects the mod gives.
package net.minecraft;

/**
 * Only the effects listed here exist; Minecraft's StatusEffects has many more, such as poison.
 */
public final class class_1294 {
    public static final class_1291 field_5898 = new class_1291("absorption");
    public static final class_1291 field_5904 = new class_1291("speed");
    public static final class_1291 field_5906 = new class_1291("slow_falling");
    public static final class_1291 field_5907 = new class_1291("resistance");
    public static final class_1291 field_5909 = new class_1291("slowness");
    public static final class_1291 field_5910 = new class_1291("strength");
    public static final class_1291 field_5913 = new class_1291("jump_boost");
    public static final class_1291 field_5917 = new class_1291("haste");
    public static final class_1291 field_5918 = new class_1291("fire_resistance");
    public static final class_1291 field_5922 = new class_1291("saturation");
    public static final class_1291 field_5923 = new class_1291("water_breathing");
    public static final class_1291 field_5924 = new class_1291("regeneration");
    public static final class_1291 field_5925 = new class_1291("night_vision");

    private class_1294() {
    }
}
