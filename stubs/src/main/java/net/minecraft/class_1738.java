// Stand-in for Minecraft 1.20.1's ArmorItem (class_1738) and ArmorItem.Type (class_8051): durability and
// protection come from the material for the item's type.
package net.minecraft;

public class class_1738 extends class_1792 {
    private final class_1741 material;
    private final class_8051 type;

    public class_1738(class_1741 material, class_8051 type, class_1792.class_1793 settings) {
        super(settings);
        this.material = material;
        this.type = type;
    }

    public int getMaxDamage() {
        return material.method_48402(type);
    }

    public int getProtection() {
        return material.method_48403(type);
    }

    public class_1304 getSlotType() {
        return type.method_48399();
    }

    public enum class_8051 {
        field_41934(class_1304.field_6169);

        private final class_1304 slot;

        class_8051(class_1304 slot) {
            this.slot = slot;
        }

        public class_1304 method_48399() {
            return slot;
        }
    }
}
