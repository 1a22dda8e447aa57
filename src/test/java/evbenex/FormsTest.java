/*
 * Drives the Saiyan Ascension item through Play, which ticks the game and right-clicks for a
 * player. Each test then checks what a form change leaves on the player: the Form number, status
 * effects, the stack in slot class_1304.field_6169, the method_31549 flags and the sounds played.
 * Every test starts from a fresh player after one tick, because that tick hands out the starter
 * items and Play.saiyanItem can only find the stack once they exist. The XP that unlocks forms is
 * written straight into the TotalSaiyanXp tag rather than earned.
 */
package evbenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import evbenex.item.SaiyanAscensionGuiItem;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1738;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** Forms: cycling, powering down, upkeep while carried, the tooltip and glint, and the hair armor. */
class FormsTest {
    /**
     * Spawns a player and ticks once so the starter items are in the inventory. It then writes xp
     * as the TotalSaiyanXp tag on the Saiyan stack. saiyanItem(player, 0) also sets Form to 0, so
     * every caller starts in base form.
     */
    private static class_3222 playerWithXp(double xp) throws Exception {
        class_3222 player = Play.freshPlayer();
        Play.ticks(1);
        Play.saiyanItem(player, 0).method_7948().method_10549("TotalSaiyanXp", xp);
        return player;
    }

    /**
     * Gives the item in the slot class_1304.field_6169, where each form puts its hair. Tests
     * compare it with the hair items by identity and check an empty slot with method_7960 instead.
     */
    private static class_1792 helmet(class_3222 player) {
        return player.method_6118(class_1304.field_6169).method_7909();
    }

    @Test
    void rightClickCyclesTheUnlockedFormsThenReturnsToBase() throws Exception {
        // 100 XP passes Super Saiyan God's 25 and meets Super Saiyan Blue's 100, the figures the
        // Scouter reports, so forms 1 to 3 are open to the cycle.
        class_3222 player = playerWithXp(100);
        Play.use(player);
        assertEquals(1, SaiyanAscensionGuiItem.getActiveForm(player));
        assertTrue(player.getStatusEffects().containsKey(class_1294.field_5910));
        assertEquals(SaiyanAscensionGui.SUPER_SAIYAN_HAIR_ITEM, helmet(player));
        // field_7478 is the flag the forms switch on; MixinTest shows it dropped within 20 ticks
        // when there is no form.
        assertTrue(player.method_31549().field_7478);
        assertTrue(player.method_37908().sounds.contains(SaiyanAscensionGui.MOD_ID + ":goku_forms_pack"));
        Play.use(player);
        assertEquals(SaiyanAscensionGui.SUPER_SAIYAN_GOD_HAIR_ITEM, helmet(player));
        Play.use(player);
        assertEquals(3, SaiyanAscensionGuiItem.getActiveForm(player));
        // 250 XP unlocks the next form, and Omni King needs the guide: both are skipped
        Play.use(player);
        // The wrap back to 0 undoes everything the forms added: the effects, the hair (the slot
        // ends up empty) and field_7478.
        assertEquals(0, SaiyanAscensionGuiItem.getActiveForm(player));
        assertTrue(player.getStatusEffects().isEmpty());
        assertTrue(player.method_6118(class_1304.field_6169).method_7960());
        assertFalse(player.method_31549().field_7478);
    }

    @Test
    void sneakRightClickPowersDownAndKeepsAHelmetThePlayerPutOn() throws Exception {
        class_3222 player = playerWithXp(100);
        Play.use(player);
        Play.use(player);
        // field_7479 is set by hand as well, which shows that powering down clears both flags, not
        // only the one the form set.
        player.method_31549().field_7479 = true;
        // Sneaking turns the same right-click into a power down, from form 2 straight to base,
        // instead of cycling on.
        player.setSneaking(true);
        Play.use(player);
        assertEquals(0, SaiyanAscensionGuiItem.getActiveForm(player));
        assertTrue(player.messages.contains("§7Power Down - Base Form"));
        assertTrue(player.getStatusEffects().isEmpty());
        assertTrue(player.method_6118(class_1304.field_6169).method_7960());
        assertFalse(player.method_31549().field_7478 || player.method_31549().field_7479);
        // This hair stack is put on by hand and carries no SaiyanBoundHair tag; the next sneaking
        // click in base form leaves it in place.
        player.method_5673(class_1304.field_6169, new class_1799(SaiyanAscensionGui.ULTRA_EGO_HAIR_ITEM));
        Play.use(player);
        assertEquals(SaiyanAscensionGui.ULTRA_EGO_HAIR_ITEM, helmet(player));
    }

    @Test
    void aCarriedFormKeepsItsEffectsAndFlightAndEarnsXp() throws Exception {
        // At 0 XP the first click still transforms, so the first form needs no XP.
        class_3222 player = playerWithXp(0);
        Play.use(player);
        // The 100 ticks outlast the 60-tick effects and reach at least one upkeep award of +2
        // Saiyan XP for holding the form.
        Play.ticks(100);
        assertTrue(player.getStatusEffects().containsKey(class_1294.field_5910), "effects refreshed past their 60 ticks");
        assertTrue(player.messages.contains("§7Transformation maintained §8• §a+2 Saiyan XP"));
        // Raising field_7520 by 2 comes back as +50 Saiyan XP within 20 ticks, reported by the
        // conversion message.
        player.field_7520 += 2;
        Play.ticks(20);
        assertTrue(player.messages.contains("§7Vanilla XP converted §8• §a+50 Saiyan XP"));
        // Clearing field_7478 by hand while in form is undone after a single tick.
        player.method_31549().field_7478 = false;
        Play.ticks(1);
        assertTrue(player.method_31549().field_7478);
    }

    /**
     * Collects the item's tooltip lines as plain strings, built with no world passed and the BASIC
     * context.
     */
    private static List<String> tooltip(class_1799 stack) {
        List<class_2561> lines = new ArrayList<>();
        stack.method_7909().method_7851(stack, null, lines, class_1836.BASIC);
        return lines.stream().map(class_2561::getString).collect(Collectors.toList());
    }

    @Test
    void theTooltipNamesTheFormAndTheControlsAndATransformedStackGlints() throws Exception {
        class_3222 player = Play.freshPlayer();
        Play.ticks(1);
        class_1799 stack = Play.saiyanItem(player, 0);
        // The first tooltip line names the current form; at Form 0 it reads Base Form with no
        // colour code.
        assertEquals("Current: Base Form", tooltip(stack).get(0));
        assertTrue(tooltip(stack).containsAll(List.of("Hold [H] to charge devastating attacks", "[R] Keybound Ki Blast (1 Ki)",
                "[G] Instant Transmission", "Hold [C] to charge Ki", "[J] Cycle The End / Overworld")));
        assertFalse(stack.method_7909().method_7886(stack));
        // saiyanItem rewrites Form on the same stack object held in stack, so the tooltip and
        // glint below read form 5 without fetching the stack again.
        Play.saiyanItem(player, 5);
        assertEquals("Current: §1Super Saiyan Blue Evolution", tooltip(stack).get(0));
        // method_7886 is false in base form and true once a form is set.
        assertTrue(stack.method_7909().method_7886(stack));
    }

    @Test
    void eachHairItemShowsItsNameAndTakesDurabilityAndProtectionFromItsMaterial() throws Exception {
        // Play.game() starts the game, which registers the hair items read below.
        Play.game();
        class_1792[] hair = {SaiyanAscensionGui.SUPER_SAIYAN_HAIR_ITEM, SaiyanAscensionGui.SUPER_SAIYAN_GOD_HAIR_ITEM,
                SaiyanAscensionGui.SUPER_SAIYAN_BLUE_HAIR_ITEM, SaiyanAscensionGui.LEGENDARY_SUPER_SAIYAN_HAIR_ITEM,
                SaiyanAscensionGui.SUPER_SAIYAN_BLUE_EVOLUTION_HAIR_ITEM, SaiyanAscensionGui.ULTRA_INSTINCT_HAIR_ITEM,
                SaiyanAscensionGui.ULTRA_EGO_HAIR_ITEM, SaiyanAscensionGui.SUPER_SAIYAN_OF_THE_OMNI_KING_HAIR_ITEM};
        String[] names = {"§e§lSuper Saiyan Hair", "§c§lSuper Saiyan God Hair", "§b§lSuper Saiyan Blue Hair",
                "§a§lLegendary Super Saiyan Hair", "§1§lSuper Saiyan Blue Evolution Hair", "§f§lUltra Instinct Hair",
                "§5§lUltra Ego Hair", "§f§lSuper Saiyan of the Omni King Hair"};
        // hair, names and multipliers are parallel by index, from Super Saiyan at 0 to Omni King
        // at 7. Super Saiyan gets 11 × 80 = 880 durability and 6 protection; Omni King gets 11 ×
        // 160 = 1760 and 6 + 7 = 13.
        int[] multipliers = {80, 90, 105, 118, 122, 132, 146, 160};
        for (int i = 0; i < hair.length; i++) {
            class_1738 item = (class_1738) hair[i];
            class_1799 stack = new class_1799(item);
            // Each stack is tagged SaiyanBoundHair before its name is read. The expected name
            // carries the form's colour code followed by bold.
            stack.method_7948().method_10556("SaiyanBoundHair", true);
            assertEquals(names[i], stack.getName().getString());
            // a helmet's base durability is 11
            assertEquals(11 * multipliers[i], item.getMaxDamage());
            assertEquals(6 + i, item.getProtection());
            assertEquals(class_1304.field_6169, item.getSlotType());
        }
    }
}
