/*
 * Presses the client's bound keys through Main.key and ticks the game so the presses reach the
 * server. The tests then read Ki from the Saiyan stack's tag, chat messages, mob health, blocks,
 * position, dimension, camera perspective and the item's cooldown. The static player is replaced
 * on each call to playerInForm, and cooldown reads it, so every test calls playerInForm before
 * anything else.
 */
package evbenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1294;
import net.minecraft.class_1588;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_5498;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

/** The bound keys: charged attack (H), Instant Transmission (G), Dimension Shift (J), ki charge (C), ki blast (R). */
class KeysTest {
    /**
     * Shared by the helpers below and set only by playerInForm.
     */
    private static class_3222 player;

    /**
     * Spawns a fresh player, ticks once for the starter items and sets Form. It returns the
     * stack's tag so tests can read and write KiValue on it directly.
     */
    private static class_2487 playerInForm(int form) throws Exception {
        player = Play.freshPlayer();
        Play.ticks(1);
        return Play.saiyanItem(player, form).method_7948();
    }

    /**
     * Ticks left on the Saiyan Ascension item's cooldown; 0 means no cooldown is running.
     */
    private static int cooldown() {
        return player.method_7357().getRemaining(SaiyanAscensionGui.SAIYAN_ASCENSION_GUI_ITEM);
    }

    /**
     * The client's camera perspective, which Play.freshPlayer resets to field_26664 before each
     * new player.
     */
    private static class_5498 perspective() {
        return class_310.method_1551().field_1690.method_31044();
    }

    @Test
    void holdingHPaysKiChargesInThirdPersonAndReleasingFiresTheAbility() throws Exception {
        class_2487 nbt = playerInForm(1);
        // Pitch 45 aims the look forward and down, at the mob spawned 2 blocks ahead along z and
        // at the ground under it.
        player.setRotation(0, 45);
        class_1588 mob = Play.spawn(player, new class_1588(player.method_37908()), 0.5, 64, 2.5);
        Main.key('H').setPressed(true);
        Play.ticks(2);
        // Ki is paid at the press: two ticks in, KiValue already reads 85 and the camera has
        // switched to field_26665.
        assertEquals(85, nbt.method_10550("KiValue"));
        assertEquals(class_5498.field_26665, perspective());
        Play.ticks(30);
        // After 30 more ticks of holding, the mob still has its full 20 health, so nothing fires
        // while the key is down.
        assertEquals(20.0F, mob.getHealth(), "not fired before the release");
        Main.key('H').setPressed(false);
        // The release fires the ability. Within two ticks the camera is back, the mob is dead, (0,
        // 63, 2) is air, form 1 earns +3 XP and the cooldown starts.
        Play.ticks(2);
        assertEquals(class_5498.field_26664, perspective());
        assertFalse(mob.method_5805());
        assertTrue(player.method_37908().method_22347(new class_2338(0, 63, 2)), "the ground is carved");
        assertTrue(player.messages.contains("§7Ability used §8• §a+3 Saiyan XP"));
        assertTrue(cooldown() > 0);
    }

    @Test
    void everyFormsAbilityHitsAMobInRangeBreaksBlocksAndEarnsXp() throws Exception {
        // shouts[form - 1] is the line each form calls out, starting with form 1.
        String[] shouts = {"§b§lFULL POWER KAMEHAMEHA!!!", "§5§lERASURE HAKAI!!!", "§b§lPLANET BREAKER SPIRIT BOMB!!!",
                "§a§lWORLD RENDING OMEGA BLASTER!!!", "§6§lFINAL FLASH!!!", "§c§l§kXX§r §c§lOMEGA WORLDBREAKER SPIRIT BOMB §c§l§kXX",
                "§5§lULTRA HAKAI!!!", "§f§lDIVINE JUDGMENT DESCENDS!!! §7Range: 324 blocks"};
        for (int form = 1; form <= 8; form++) {
            // 100000 Ki covers any form's cost, so no press here is refused.
            playerInForm(form).method_10569("KiValue", 100000);
            player.setRotation(0, 45);
            class_1588 mob = Play.spawn(player, new class_1588(player.method_37908()), 0.5, 64, 2.5);
            // Play.hold adds the release and two more ticks after the 30 held.
            Play.hold('H', 30);
            // Ultra Hakai's black hole swallows for 100 ticks before it detonates
            Play.ticks(form == 7 ? 101 : 0);
            String where = "form " + form;
            assertFalse(mob.method_5805(), where);
            assertTrue(player.messages.contains(shouts[form - 1]), where);
            // The award is form × 3 with a floor of 2. Form 1 gets +3 and form 8 gets +24.
            assertTrue(player.messages.contains("§7Ability used §8• §a+" + Math.max(2, form * 3) + " Saiyan XP"), where);
            // Forms 1 to 7 report destroyed terrain, while form 8, Omni King, does not.
            assertEquals(form < 8, player.messages.stream().anyMatch(m -> m.startsWith("§7Terrain destroyed")), where);
            assertTrue(cooldown() > 0, where);
        }
    }

    @Test
    void aPressWithTooLittleKiIsRefused() throws Exception {
        class_2487 nbt = playerInForm(3);
        // Form 3 with 10 Ki cannot pay for a charge, so the press leaves Ki, AttackCharging, the
        // cooldown and the camera as they were.
        nbt.method_10569("KiValue", 10);
        Play.hold('H', 20);
        assertTrue(player.messages.contains("§bNot enough Ki."));
        assertEquals(10, nbt.method_10550("KiValue"));
        assertFalse(nbt.method_10577("AttackCharging"));
        assertEquals(0, cooldown());
        assertEquals(class_5498.field_26664, perspective());
    }

    @Test
    void instantTransmissionMovesAlongTheLookToASafeSpotFromGodFormOn() throws Exception {
        // Form 1 is below God, so G only sends a refusal and z stays at the spawn's 0.5.
        playerInForm(1);
        Play.hold('G', 1);
        assertTrue(player.messages.contains("§cInstant Transmission requires Super Saiyan God or higher!"));
        assertEquals(0.5, player.method_23321());
        playerInForm(2);
        Play.hold('G', 1);
        // In form 2 with the default facing, G moves the player 192 blocks along z, from 0.5 to
        // 192.5, and keeps y at 64. The block under the landing spot, at (0, 63, 192), is not air.
        assertEquals(192.5, player.method_23321());
        assertEquals(64.0, player.method_23318());
        assertFalse(player.method_37908().method_22347(new class_2338(0, 63, 192)));
    }

    @Test
    void dimensionShiftGoesToTheEndAndBackToASafeSpot() throws Exception {
        // Dimension Shift works in base form. The first press lands in field_25181 at y 50, with a
        // block under the feet at y 49.
        playerInForm(0);
        Play.hold('J', 1);
        assertEquals(class_1937.field_25181, player.method_37908().method_27983());
        assertEquals(50.0, player.method_23318());
        assertFalse(player.method_37908().method_22347(new class_2338(0, 49, 0)));
        assertTrue(player.messages.contains("§d§lDimension Shift: The End"));
        // A second press returns the player to field_25179 at y 64, and notInAnyWorld stays false
        // throughout.
        Play.hold('J', 1);
        assertEquals(class_1937.field_25179, player.method_37908().method_27983());
        assertEquals(64.0, player.method_23318());
        assertFalse(player.notInAnyWorld, "leaving The End this way rolls no credits");
    }

    @Test
    void holdingCRaisesKiUntilReleased() throws Exception {
        class_2487 nbt = playerInForm(1);
        // Ki starts at 0, so any rise comes from charging.
        nbt.method_10569("KiValue", 0);
        Main.key('C').setPressed(true);
        Play.ticks(10);
        int early = nbt.method_10550("KiValue");
        Play.ticks(10);
        // Ki reads higher at 10 ticks than at 0, and higher again at 20. Status effect field_5909
        // is on while C is held.
        assertTrue(early > 0 && nbt.method_10550("KiValue") > early, "rising while held");
        assertTrue(player.getStatusEffects().containsKey(class_1294.field_5909));
        Main.key('C').setPressed(false);
        // Two ticks let the release reach the server; after that, Ki holds still over 10 more
        // ticks.
        Play.ticks(2);
        int released = nbt.method_10550("KiValue");
        Play.ticks(10);
        assertEquals(released, nbt.method_10550("KiValue"));
    }

    @Test
    void aKiBlastCostsOneKiDamagesAMobAtTheImpactAndCoolsDown() throws Exception {
        class_2487 nbt = playerInForm(0);
        Play.hold('R', 1);
        // Base form refuses the blast with a message and starts no cooldown.
        assertTrue(player.messages.contains("§7You need an active Saiyan form to fire a Ki Blast."));
        assertEquals(0, cooldown());
        nbt = playerInForm(1);
        // The mob stands 23 blocks straight ahead along z at the player's height. One press takes
        // 1 Ki, 100 down to 99, and leaves the mob below 20 health.
        class_1588 mob = Play.spawn(player, new class_1588(player.method_37908()), 0.0, 64, 23.0);
        Play.hold('R', 1);
        assertEquals(99, nbt.method_10550("KiValue"));
        assertTrue(mob.getHealth() < 20.0F);
        assertTrue(cooldown() > 0);
    }
}
