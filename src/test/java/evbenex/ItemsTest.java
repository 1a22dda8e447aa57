/*
 * Uses the Scouter, the Guide and the Saiyan item's sneaking block click through the Play helpers.
 * The tests check chat messages, the Form tag, sounds, blocks and inventory slots, and a respawn
 * is checked for the starter items.
 */
package evbenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1838;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** The Scouter, the Guide, Ultra Instinct's bedrock mining and the starter items after a respawn. */
class ItemsTest {
    /**
     * Gives a fresh player after one tick, the tick that places the Saiyan item in slot 0 and the
     * Scouter in slot 1.
     */
    private static class_3222 freshPlayer() throws Exception {
        class_3222 player = Play.freshPlayer();
        Play.ticks(1);
        return player;
    }

    @Test
    void theScouterReportsTotalXpAndEachFormsRequirementAndLock() throws Exception {
        class_3222 player = freshPlayer();
        Play.saiyanItem(player, 0).method_7948().method_10549("TotalSaiyanXp", 30);
        // Slot 1 holds the Scouter, so the right-click goes to it.
        player.method_31548().selectedSlot = 1;
        Play.use(player);
        // Each line shows total XP over the form's requirement. 30 passes God's 25, so it reads
        // UNLOCKED, but falls short of Blue's 100 and Ultra Ego's 1800. Omni King has no XP figure
        // and waits on the Guide.
        assertTrue(player.messages.containsAll(List.of("§e• §fTotal Saiyan XP: §a30", "§e• §fSuper Saiyan God: §a30/25 §6UNLOCKED",
                "§e• §fSuper Saiyan Blue: §a30/100 §7locked", "§e• §fUltra Ego: §a30/1800 §7locked",
                "§fOmni King: §5Locked until you use the Guide to Heavenly Ascension")), player.messages.toString());
    }

    @Test
    void theGuideUnlocksOmniKingOnlyInUltraInstinct() throws Exception {
        class_3222 player = freshPlayer();
        // The Guide lands in slot 2, the first slot after the two starter items.
        player.method_31548().method_7394(new class_1799(SaiyanAscensionGui.GUIDE_TO_HEAVENLY_ASCENSION_ITEM));
        player.method_31548().selectedSlot = 2;
        // In base form the Guide refuses with FAIL and a message naming Ultra Instinct.
        assertEquals(class_1269.FAIL, Play.use(player));
        assertTrue(player.messages.contains("§7You must be in §fUltra Instinct§7 to use the Guide to Heavenly Ascension."));
        // Form 6 is Ultra Instinct. Using the Guide there drops Form back to 0, plays
        // heavenly_ascension and adds an unlock line at the end of the Saiyan item's tooltip.
        class_1799 stack = Play.saiyanItem(player, 6);
        Play.use(player);
        assertEquals(0, stack.method_7948().method_10550("Form"));
        assertTrue(player.method_37908().sounds.contains(SaiyanAscensionGui.MOD_ID + ":heavenly_ascension"));
        List<net.minecraft.class_2561> tooltip = new java.util.ArrayList<>();
        stack.method_7909().method_7851(stack, null, tooltip, net.minecraft.class_1836.BASIC);
        assertEquals("Omni King form unlocked", tooltip.get(tooltip.size() - 1).getString());
    }

    @Test
    void ultraInstinctMinesBedrockBySneakRightClick() throws Exception {
        class_3222 player = freshPlayer();
        class_2338 bedrock = new class_2338(0, -64, 0);
        player.setSneaking(true);
        // The same sneaking main-hand click on (0, -64, 0) is made twice: first in base form,
        // which passes, then in form 6.
        class_1838 click = new class_1838(player, class_1268.field_5808, bedrock);
        assertEquals(class_1269.PASS, player.method_6047().method_7909().method_7884(click));
        Play.saiyanItem(player, 6);
        assertEquals(class_1269.field_5812, player.method_6047().method_7909().method_7884(click));
        assertTrue(player.method_37908().method_22347(bedrock));
        // The mined block arrives in inventory slot 2 as field_8542. The block at (1, -64, 0) is
        // still field_9987, so only the clicked block is taken.
        assertTrue(player.method_31548().method_5438(2).method_31574(class_1802.field_8542));
        assertEquals(class_2246.field_9987, player.method_37908().method_8320(new class_2338(1, -64, 0)).method_26204());
    }

    @Test
    void aRespawnedPlayerHasTheSaiyanItemAndTheScouter() throws Exception {
        class_3222 player = freshPlayer();
        // respawn returns a new player object, and the starter items are placed in slots 0 and 1
        // of that new player.
        class_3222 respawned = Play.game().respawn();
        assertNotSame(player, respawned);
        assertTrue(respawned.method_31548().method_5438(0).method_31574(SaiyanAscensionGui.SAIYAN_ASCENSION_GUI_ITEM));
        assertTrue(respawned.method_31548().method_5438(1).method_31574(SaiyanAscensionGui.SAIYAN_XP_SCOUTER_ITEM));
    }
}
