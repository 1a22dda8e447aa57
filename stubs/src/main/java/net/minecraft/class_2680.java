// Stand-in for Minecraft 1.20.1's BlockState (class_2680): the state of a block.
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_27852(class_2248 block) {
        return this.block == block;
    }

    public boolean method_26215() {
        return block == class_2246.AIR;
    }

    public boolean method_26164(class_6862<class_2248> tag) {
        return block.tags.contains(tag);
    }

    public float method_26214(class_1937 world, class_2338 pos) {
        return block.hardness;
    }

    public boolean method_26212(class_1937 world, class_2338 pos) {
        // Any non-air block counts as solid here, whereas the game tests the block's own solidity
        // predicate.
        return !method_26215();
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
