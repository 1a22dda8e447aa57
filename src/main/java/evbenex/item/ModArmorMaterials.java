/*
 * Defines eight armor material tiers as enum constants, each carrying its own stats, which the
 * interface methods below hand back on request. Per-slot values come from indexing arrays with the
 * slot index that the piece's type yields: durability multiplies a shared base table by the tier's
 * multiplier, while protection reads the tier's own four-entry array. Tiers are listed in rising
 * strength, and each later constant is higher than the one before it in every stat.
 */
package evbenex.item;

import java.util.function.Supplier;

import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1856;
import net.minecraft.class_1935;
import net.minecraft.class_3414;
import net.minecraft.class_3417;

public enum ModArmorMaterials implements class_1741 {
    /**
     * Argument order is id, durability multiplier, per-slot protection, enchantability, equip
     * sound, toughness, knockback resistance and repair supplier. All eight tiers share one equip
     * sound and build their repair ingredient from an empty item array.
     */
    SUPER_SAIYAN("saiyan-ascension-gui-ham6uwcm:saiyan_hair_ss", 80, new int[]{6, 10, 9, 6}, 30, class_3417.field_21866, 4.0f, 0.25f, () -> class_1856.method_8091(new class_1935[0])),
    SUPER_SAIYAN_GOD("saiyan-ascension-gui-ham6uwcm:saiyan_hair_ssg", 90, new int[]{7, 11, 10, 7}, 34, class_3417.field_21866, 5.0f, 0.3f, () -> class_1856.method_8091(new class_1935[0])),
    SUPER_SAIYAN_BLUE("saiyan-ascension-gui-ham6uwcm:saiyan_hair_ssb", 105, new int[]{8, 12, 11, 8}, 38, class_3417.field_21866, 6.0f, 0.35f, () -> class_1856.method_8091(new class_1935[0])),
    LEGENDARY_SUPER_SAIYAN("saiyan-ascension-gui-ham6uwcm:saiyan_hair_lss", 118, new int[]{9, 13, 12, 9}, 40, class_3417.field_21866, 7.0f, 0.4f, () -> class_1856.method_8091(new class_1935[0])),
    SUPER_SAIYAN_BLUE_EVOLUTION("saiyan-ascension-gui-ham6uwcm:saiyan_hair_ssbe", 122, new int[]{10, 14, 13, 10}, 43, class_3417.field_21866, 8.0f, 0.45f, () -> class_1856.method_8091(new class_1935[0])),
    ULTRA_INSTINCT("saiyan-ascension-gui-ham6uwcm:saiyan_hair_ui", 132, new int[]{11, 15, 14, 11}, 46, class_3417.field_21866, 9.0f, 0.5f, () -> class_1856.method_8091(new class_1935[0])),
    ULTRA_EGO("saiyan-ascension-gui-ham6uwcm:saiyan_hair_ue", 146, new int[]{12, 17, 16, 12}, 50, class_3417.field_21866, 10.0f, 0.58f, () -> class_1856.method_8091(new class_1935[0])),
    OMNI_KING("saiyan-ascension-gui-ham6uwcm:omni_king", 160, new int[]{13, 18, 17, 13}, 52, class_3417.field_21866, 11.0f, 0.65f, () -> class_1856.method_8091(new class_1935[0]));

    /**
     * Indexed by the same slot index as protectionAmounts, so both arrays must keep four entries
     * in matching order.
     */
    private static final int[] BASE_DURABILITY = {13, 15, 16, 11};
    private final String name;
    private final int durabilityMultiplier;
    private final int[] protectionAmounts;
    private final int enchantability;
    private final class_3414 equipSound;
    private final float toughness;
    private final float knockbackResistance;
    private final Supplier<class_1856> repairIngredientSupplier;

    ModArmorMaterials(String name, int durabilityMultiplier, int[] protectionAmounts, int enchantability, class_3414 equipSound, float toughness, float knockbackResistance, Supplier<class_1856> repairIngredientSupplier) {
        this.name = name;
        this.durabilityMultiplier = durabilityMultiplier;
        this.protectionAmounts = protectionAmounts;
        this.enchantability = enchantability;
        this.equipSound = equipSound;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
        this.repairIngredientSupplier = repairIngredientSupplier;
    }

    @Override
    public int method_48402(class_1738.class_8051 type) {
        // Example: SUPER_SAIYAN at slot index 1 gives 15 * 80 = 1200, and OMNI_KING at index 0
        // gives 13 * 160 = 2080. An index outside 0..3 would throw.
        return BASE_DURABILITY[type.method_48399().method_5927()] * this.durabilityMultiplier;
    }

    @Override
    public int method_48403(class_1738.class_8051 type) {
        return this.protectionAmounts[type.method_48399().method_5927()];
    }

    @Override
    public int method_7699() {
        return this.enchantability;
    }

    @Override
    public class_3414 method_7698() {
        return this.equipSound;
    }

    @Override
    public class_1856 method_7695() {
        // The supplier runs on every call, so a new ingredient is built each time rather than
        // cached here.
        return this.repairIngredientSupplier.get();
    }

    @Override
    public String method_7694() {
        return this.name;
    }

    @Override
    public float method_7700() {
        return this.toughness;
    }

    @Override
    public float method_24355() {
        return this.knockbackResistance;
    }
}
