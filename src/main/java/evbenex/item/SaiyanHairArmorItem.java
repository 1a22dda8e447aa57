/*
 * Defines a wearable item that uses the single slot type field_41934 for every instance, with its
 * shown name and texture path taken from constructor arguments rather than from the stack.
 */
package evbenex.item;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1738;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;

public class SaiyanHairArmorItem extends class_1738 {
    private final class_2561 displayName;
    private final String textureName;

    public SaiyanHairArmorItem(ModArmorMaterials material, class_1792.class_1793 settings, class_2561 displayName, String textureName, String armorColorName) {
        super(material, class_1738.class_8051.field_41934, settings);
        this.displayName = displayName;
        this.textureName = textureName;
    }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        return this.displayName;
    }

    public String getArmorTexture(class_1799 stack, class_1297 entity, class_1304 slot, String type) {
        // The stack, entity, slot and type arguments are ignored; for example, textureName "ss"
        // yields ".../armor/ss_layer_1.png".
        return "saiyan-ascension-gui-ham6uwcm:textures/models/armor/" + this.textureName + "_layer_1.png";
    }
}
