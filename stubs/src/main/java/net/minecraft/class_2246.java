// Stand-in for Minecraft 1.20.1's Blocks (class_2246): the blocks of the flat worlds.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 AIR = new class_2248("air", 0.0F);
    public static final class_2248 STONE = new class_2248("stone", 1.5F);
    public static final class_2248 DIRT = new class_2248("dirt", 0.5F);
    public static final class_2248 GRASS_BLOCK = new class_2248("grass_block", 0.6F);
    public static final class_2248 field_9987 = new class_2248("bedrock", -1.0F, class_3481.field_17754);
    public static final class_2248 NETHERRACK = new class_2248("netherrack", 0.4F);
    public static final class_2248 END_STONE = new class_2248("end_stone", 3.0F);

    private class_2246() {
    }
}
