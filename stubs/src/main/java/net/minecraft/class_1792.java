// Stand-in for Minecraft 1.20.1's Item (class_1792) and Item.Settings (class_1793), with the game's defaults.
package net.minecraft;

import java.util.List;

public class class_1792 implements class_1935 {
    private final class_1793 settings;

    public class_1792(class_1793 settings) {
        this.settings = settings;
    }

    @Override
    public class_1792 asItem() {
        return this;
    }

    public int getMaxCount() {
        return settings.maxCount;
    }

    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return class_1271.pass(user.method_5998(hand));
    }

    public class_1269 method_7884(class_1838 context) {
        return class_1269.PASS;
    }

    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
    }

    public void method_7851(class_1799 stack, class_1937 world, List<class_2561> tooltip, class_1836 context) {
    }

    public boolean method_7886(class_1799 stack) {
        return false;
    }

    public int method_7881(class_1799 stack) {
        return 0;
    }

    /** The item's English name, from its registry id's translation key. */
    public class_2561 method_7864(class_1799 stack) {
        class_2960 id = class_7923.field_41178.getId(this);
        return class_2561.translatable("item." + id.getNamespace() + "." + id.getPath());
    }

    public static class class_1793 {
        private int maxCount = 64;
        /**
         * Null unless set, where the game's settings default to the common rarity.
         */
        private class_1814 rarity;
        private boolean fireproof;

        public class_1793 method_7889(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public class_1793 method_7894(class_1814 rarity) {
            this.rarity = rarity;
            return this;
        }

        public class_1793 method_24359() {
            this.fireproof = true;
            return this;
        }
    }
}
