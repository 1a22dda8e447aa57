// Stand-in for Minecraft 1.20.1's Formatting (class_124): text colours with their § codes.
package net.minecraft;

public enum class_124 {
    field_1054('e'), field_1060('a'), field_1062('3'), field_1065('6'), field_1068('f'),
    field_1075('b'), field_1076('d'), field_1078('9'), field_1080('7');

    public final char code;

    class_124(char code) {
        this.code = code;
    }
}
