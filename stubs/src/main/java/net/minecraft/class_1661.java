// Stand-in for Minecraft 1.20.1's PlayerInventory (class_1661): 36 main slots, 4 armor slots and the off hand.
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    public static final int ARMOR_SLOT = 36;
    public static final int OFF_HAND_SLOT = 40;
    private final class_1657 player;
    private final class_1799[] stacks = new class_1799[41];
    public int selectedSlot;

    public class_1661(class_1657 player) {
        this.player = player;
        Arrays.fill(stacks, class_1799.field_8037);
    }

    public int method_5439() {
        return stacks.length;
    }

    public class_1799 method_5438(int slot) {
        return stacks[slot];
    }

    public void setStack(int slot, class_1799 stack) {
        stacks[slot] = stack;
    }

    public class_1799 getMainHandStack() {
        return stacks[selectedSlot];
    }

    /** Into the main 36 slots: onto a stack of the same plain item with room, else the first empty slot. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }
        for (int slot = 0; slot < ARMOR_SLOT; slot++) {
            class_1799 held = stacks[slot];
            // Merges only when neither stack has NBT and the whole count fits; the game also
            // merges equal NBT and fills partly, leaving the rest behind.
            if (held.method_31574(stack.method_7909()) && held.method_7969() == null && stack.method_7969() == null
                    && held.getCount() + stack.getCount() <= stack.method_7909().getMaxCount()) {
                held.setCount(held.getCount() + stack.getCount());
                return true;
            }
        }
        for (int slot = 0; slot < ARMOR_SLOT; slot++) {
            if (stacks[slot].method_7960()) {
                stacks[slot] = stack;
                return true;
            }
        }
        return false;
    }

    void updateItems() {
        for (int slot = 0; slot < stacks.length; slot++) {
            class_1799 stack = stacks[slot];
            if (!stack.method_7960()) {
                int index = slot < ARMOR_SLOT ? slot : slot < OFF_HAND_SLOT ? slot - ARMOR_SLOT : 0;
                stack.method_7909().method_7888(stack, player.method_37908(), player, index, slot == selectedSlot);
            }
        }
    }
}
