// Stand-in for Minecraft 1.20.1's BlockTags (class_3481): LOGS and WITHER_IMMUNE (bedrock is in it).
package net.minecraft;

public final class class_3481 {
    public static final class_6862<class_2248> field_15475 = new class_6862<>("logs");
    public static final class_6862<class_2248> field_17754 = new class_6862<>("wither_immune");

    private class_3481() {
    }
}
