// Stand-in for Minecraft 1.20.1's SoundEvents (class_3417): the one vanilla sound the mod names.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_21866 = class_3414.method_47908(new class_2960("minecraft", "item.armor.equip_netherite"));

    private class_3417() {
    }
}
