/*
 * Starts the game through Play.game and checks what the mod registers: its item and sound ids in
 * the registries, its five key bindings on the client and the order of its combat tab. Every list
 * is compared with assertEquals, so order counts as well as content.
 */
package evbenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

class ModStartTest {
    /**
     * Each of the mod's registry ids begins with the mod id and a colon; modIds keeps those ids
     * and strips that prefix.
     */
    private static final String MOD = SaiyanAscensionGui.MOD_ID + ":";
    /**
     * Expected item paths in registration order. The combat tab test reuses this list, so it must
     * match the tab's order too.
     */
    private static final List<String> ITEMS = List.of("evbenex", "super_saiyan_hair", "super_saiyan_god_hair",
            "super_saiyan_blue_hair", "legendary_super_saiyan_hair", "super_saiyan_blue_evolution_hair",
            "ultra_instinct_hair", "ultra_ego_hair", "super_saiyan_of_the_omni_king_hair",
            "guide_to_heavenly_ascension", "saiyan_xp_scouter");

    /**
     * Keeps the set's iteration order, and the assertions compare it with fixed lists, so they
     * pass only if the registry ids iterate in registration order.
     */
    private static List<String> modIds(java.util.Set<class_2960> ids) {
        return ids.stream().map(class_2960::toString).filter(id -> id.startsWith(MOD))
                .map(id -> id.substring(MOD.length())).collect(Collectors.toList());
    }

    @Test
    void theModStartsWithItsItemsAndSounds() throws Exception {
        Play.game();
        assertTrue(FabricLoader.getInstance().isModLoaded(SaiyanAscensionGui.MOD_ID));
        assertEquals(ITEMS, modIds(class_7923.field_41178.ids()));
        assertEquals(List.of("goku_forms_pack", "ability_charge_auras", "sfx_combat_spells", "teleport_ultra_dodge",
                "heavenly_ascension", "ability_explosion_duo", "ultra_hakai_sfx"), modIds(class_7923.field_41172.ids()));
    }

    @Test
    void theClientBindsItsFiveKeys() throws Exception {
        Play.game();
        // Each binding becomes its key code cast to a char, its translation key and its category.
        // Codes equal to ASCII capitals print as H, G, J, C and R.
        List<String> keys = class_310.method_1551().keys.stream()
                .map(key -> (char) key.getCode() + " " + key.getTranslationKey() + " " + key.getCategory()).collect(Collectors.toList());
        String category = " category.saiyan_ascension_gui.controls";
        assertEquals(List.of("H key.saiyan_ascension_gui.attack" + category, "G key.saiyan_ascension_gui.teleport" + category,
                "J key.saiyan_ascension_gui.dimension" + category, "C key.saiyan_ascension_gui.ki_charge" + category,
                "R key.saiyan_ascension_gui.ki_blast" + category), keys);
    }

    @Test
    void theCombatTabListsTheItemsInTheCodesOrder() throws Exception {
        Play.game();
        // Turns each tab item back into its registry id, so the tab can be compared with ITEMS
        // under the mod prefix.
        List<String> tab = Main.combatTab().stream().map(item -> class_7923.field_41178.getId(item).toString()).collect(Collectors.toList());
        assertEquals(ITEMS.stream().map(path -> MOD + path).collect(Collectors.toList()), tab);
    }
}
