/*
 * Checks what the mod adds to every player. That covers starter items on the first tick, creative
 * access and flight tied to Form, and Ultra Instinct's bedrock harvesting and dodging. It also
 * covers Ultra Ego's adaptation, a sneaking attack that fires a Ki blast, and XP for a kill. Each
 * test sets Form on the stack directly, then ticks or calls the player's own methods and reads
 * flags, health, messages and entities.
 */
package evbenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.IntStream;
import net.minecraft.class_1588;
import net.minecraft.class_1680;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_238;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** The jobs of PlayerEntityMixin, woven into the player at start. */
class MixinTest {
    /**
     * A box from (-10, 50, -10) to (10, 80, 10), searched for class_1680 entities around the
     * player and the mob.
     */
    private static final class_238 AROUND = new class_238(-10, 50, -10, 10, 80, 10);

    /**
     * Counts inventory slots that hold item, not items in total, so two stacks count 2 while one
     * stack of 2 counts 1.
     */
    private static long count(class_3222 player, net.minecraft.class_1792 item) {
        return IntStream.range(0, player.method_31548().method_5439())
                .filter(slot -> player.method_31548().method_5438(slot).method_31574(item)).count();
    }

    @Test
    void theFirstTickGivesTheStarterItemsOnce() throws Exception {
        class_3222 player = Play.freshPlayer();
        // Before any tick the player carries no Saiyan item. After 41 ticks there is exactly one
        // of each starter item, so they are handed out once rather than every tick.
        assertEquals(0, count(player, SaiyanAscensionGui.SAIYAN_ASCENSION_GUI_ITEM));
        Play.ticks(1);
        Play.ticks(40);
        assertEquals(1, count(player, SaiyanAscensionGui.SAIYAN_ASCENSION_GUI_ITEM));
        assertEquals(1, count(player, SaiyanAscensionGui.SAIYAN_XP_SCOUTER_ITEM));
    }

    @Test
    void omniKingGivesCreativeAccessAndLeavingItRestoresIt() throws Exception {
        class_3222 player = Play.freshPlayer();
        Play.ticks(1);
        // Form 8 is Omni King: 20 ticks later field_7477 is on, and setting Form to 0 turns it off
        // again within 20 more.
        class_1799 stack = Play.saiyanItem(player, 8);
        Play.ticks(20);
        assertTrue(player.method_31549().field_7477);
        stack.method_7948().method_10569("Form", 0);
        Play.ticks(20);
        assertFalse(player.method_31549().field_7477);
    }

    @Test
    void withoutAFormFlightIsDropped() throws Exception {
        class_3222 player = Play.freshPlayer();
        Play.ticks(1);
        // Both flags are set by hand in base form, and 20 ticks later both are cleared.
        player.method_31549().field_7478 = true;
        player.method_31549().field_7479 = true;
        Play.ticks(20);
        assertFalse(player.method_31549().field_7478);
        assertFalse(player.method_31549().field_7479);
    }

    @Test
    void ultraInstinctHarvestsBedrock() throws Exception {
        class_3222 player = Play.freshPlayer();
        Play.ticks(1);
        class_2338 bedrock = new class_2338(0, -64, 0);
        var state = class_2246.field_9987.getDefaultState();
        // Going from form 0 to form 6 flips the answers for bedrock's default state. method_7305
        // goes from false to true, method_21701 in SURVIVAL goes from true to false, and
        // method_7351 gives 1200.
        assertFalse(player.method_7305(state));
        assertTrue(player.method_21701(player.method_37908(), bedrock, class_1934.SURVIVAL));
        Play.saiyanItem(player, 6);
        assertTrue(player.method_7305(state));
        assertFalse(player.method_21701(player.method_37908(), bedrock, class_1934.SURVIVAL));
        assertEquals(1200.0F, player.method_7351(state));
    }

    @Test
    void ultraInstinctDodgesNineHitsInTen() throws Exception {
        class_3222 player = Play.freshPlayer();
        Play.ticks(1);
        Play.saiyanItem(player, 6);
        player.method_37908().field_9229.setSeed(4);
        // seed 4 draws 0.73 (dodged), then 0.91 (lands)
        assertFalse(player.method_5643(player.method_48923().generic(), 5.0F));
        // A dodged hit returns false and leaves health at 20. The hit that lands returns true and
        // takes the full 5, from 20 to 15.
        assertEquals(20.0F, player.getHealth());
        assertTrue(player.messages.contains("§f§l✧ INSTINCT DODGE! ✧"));
        assertTrue(player.method_5643(player.method_48923().generic(), 5.0F));
        assertEquals(15.0F, player.getHealth());
    }

    @Test
    void ultraEgoAdaptsToARepeatedKindOfDamageUntilItIsCancelled() throws Exception {
        class_3222 player = Play.freshPlayer();
        Play.ticks(1);
        Play.saiyanItem(player, 7);
        // Counts hits that land, capped at 40 so the loop ends even if no hit is ever cancelled.
        int landed = 0;
        while (landed < 40 && hit(player, player.method_48923().generic(), 40.0F)) {
            landed++;
        }
        // each 40 hit adapts 0.1, and the hit after 80% adaptation is cancelled
        assertEquals(8, landed);
        // A different kind of damage, onFire, still lands, so adaptation is kept per kind of
        // damage.
        assertTrue(hit(player, player.method_48923().onFire(), 40.0F));
    }

    /**
     * Heals to 20 and waits 11 ticks before each hit. It returns method_5643's answer, which is
     * whether the hit landed.
     */
    private static boolean hit(class_3222 player, net.minecraft.class_1282 source, float amount) {
        player.method_6033(20.0F);
        Play.ticks(11);
        return player.method_5643(source, amount);
    }

    @Test
    void aSneakAttackFiresAKiBlast() throws Exception {
        class_3222 player = Play.freshPlayer();
        Play.ticks(1);
        class_3218 world = (class_3218) player.method_37908();
        class_1588 mob = Play.spawn(player, new class_1588(world), 0.5, 64, 2.5);
        // An attack while standing spawns no class_1680 in AROUND.
        player.method_7324(mob);
        assertTrue(world.method_8390(class_1680.class, AROUND, e -> true).isEmpty());
        player.setSneaking(true);
        // After sneaking for five ticks, the same attack spawns a class_1680 named ki_blast.
        Play.ticks(5);
        player.method_7324(mob);
        assertEquals("ki_blast", world.method_8390(class_1680.class, AROUND, e -> true).get(0).getName());
    }

    @Test
    void killingAHostileMobGives35SaiyanXp() throws Exception {
        class_3222 player = Play.freshPlayer();
        Play.ticks(1);
        class_3218 world = (class_3218) player.method_37908();
        class_1588 mob = Play.spawn(player, new class_1588(world), 0.5, 64, 2.5);
        // Health 1 lets a single attack kill the mob. TotalSaiyanXp then reads 35, and saiyanItem
        // is only used here to reach the stack.
        mob.method_6033(1.0F);
        player.method_7324(mob);
        assertFalse(mob.method_5805());
        assertEquals(35.0, Play.saiyanItem(player, 0).method_7948().method_10574("TotalSaiyanXp"));
    }
}
