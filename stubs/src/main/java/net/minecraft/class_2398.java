// Stand-in for Minecraft 1.20.1's ParticleTypes (class_2398): the particle types the mod spawns.
package net.minecraft;

public final class class_2398 {
    public static final class_2394 field_11204 = () -> "cloud";
    public static final class_2394 field_11207 = () -> "end_rod";
    public static final class_2394 field_11216 = () -> "dragon_breath";
    public static final class_2394 field_11221 = () -> "explosion_emitter";
    public static final class_2394 field_11237 = () -> "large_smoke";
    public static final class_2394 field_11240 = () -> "flame";
    public static final class_2394 field_11249 = () -> "witch";
    public static final class_2394 field_11251 = () -> "smoke";
    public static final class_2394 field_17430 = () -> "campfire_cosy_smoke";
    public static final class_2394 field_17909 = () -> "flash";
    public static final class_2394 field_22246 = () -> "soul_fire_flame";
    public static final class_2394 field_23190 = () -> "reverse_portal";
    public static final class_2394 field_29644 = () -> "electric_spark";

    private class_2398() {
    }
}
