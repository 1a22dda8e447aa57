/*
 * Extends the player class with hooks that pass decisions to SaiyanAscensionGuiItem based on the
 * player's active form. A tick hook grants starter items once and, every twentieth tick, syncs
 * Omni King access and clears two ability flags for forms at or below FORM_BASE. Block-breaking
 * hooks let FORM_UI harvest and break the blocks canUltraInstinctBreak accepts. Damage hooks let
 * FORM_UI and FORM_ULTRA_EGO cancel hits, and attack and kill hooks fire ki blasts and award
 * experience. Two per-instance fields hold the tick counter and the starter-item flag.
 */
package evbenex.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3419;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import evbenex.SaiyanAscensionGui;
import evbenex.item.SaiyanAscensionGuiItem;

@Mixin(class_1657.class)
public class PlayerEntityMixin {
    @Unique
    private int saiyan$cleanupTimer = 0;

    @Unique
    private boolean saiyan$starterItemsGranted = false;

    @Inject(method = "tick", at = @At("HEAD"))
    private void saiyan$onTick(CallbackInfo ci) {
        class_1657 player = (class_1657) (Object) this;
        // Stops here whenever the world's field_9236 flag is set, so the grant and timer run only
        // when it is false.
        if (player.method_37908().field_9236) return;

        // Grant starter items once on the first tick
        if (!saiyan$starterItemsGranted) {
            // The flag is set before the grant call, so if giveStarterItems throws, the grant is
            // not retried on this object.
            saiyan$starterItemsGranted = true;
            SaiyanAscensionGuiItem.giveStarterItems(player);
        }

        saiyan$cleanupTimer++;
        // Ticks 20, 40, 60 and so on continue, while the other nineteen of every twenty return.
        if (saiyan$cleanupTimer % 20 != 0) {
            return;
        }

        int form = SaiyanAscensionGuiItem.getActiveForm(player);
        // Rechecked every twenty ticks, so access is granted or revoked within twenty ticks of the
        // form changing.
        SaiyanAscensionGuiItem.setOmniCreativeAccess(player, form == SaiyanAscensionGuiItem.FORM_OMNI_KING);

        // Acts only while field_7478 is still set and both method_7337 and method_7325 are false.
        // This makes it clear the two flags and call method_7355 once, not every twenty ticks.
        if (form <= SaiyanAscensionGuiItem.FORM_BASE && !player.method_7337() && !player.method_7325() && player.method_31549().field_7478) {
            player.method_31549().field_7478 = false;
            player.method_31549().field_7479 = false;
            player.method_7355();
        }
    }

    @Inject(method = "canHarvest", at = @At("HEAD"), cancellable = true)
    private void saiyan$canHarvestBedrock(class_2680 state, CallbackInfoReturnable<Boolean> cir) {
        class_1657 player = (class_1657) (Object) this;

        // Forces true only for FORM_UI with a block that canUltraInstinctBreak accepts; otherwise
        // the original check runs unchanged.
        if (SaiyanAscensionGuiItem.getActiveForm(player) == SaiyanAscensionGuiItem.FORM_UI && SaiyanAscensionGuiItem.canUltraInstinctBreak(state)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "isBlockBreakingRestricted", at = @At("HEAD"), cancellable = true)
    private void saiyan$allowBedrockMining(class_1937 world, class_2338 pos, class_1934 gameMode, CallbackInfoReturnable<Boolean> cir) {
        class_1657 player = (class_1657) (Object) this;

        if (SaiyanAscensionGuiItem.getActiveForm(player) == SaiyanAscensionGuiItem.FORM_UI && SaiyanAscensionGuiItem.canUltraInstinctBreak(world.method_8320(pos))) {
            // Returning false lifts the restriction under the same form and block test.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "getBlockBreakingSpeed", at = @At("HEAD"), cancellable = true)
    private void saiyan$breakBedrockFaster(class_2680 state, CallbackInfoReturnable<Float> cir) {
        class_1657 player = (class_1657) (Object) this;

        // Unlike the two hooks above, this override tests only field_9987, so other blocks that
        // canUltraInstinctBreak accepts keep their normal breaking speed.
        if (SaiyanAscensionGuiItem.getActiveForm(player) == SaiyanAscensionGuiItem.FORM_UI && state.method_27852(class_2246.field_9987)) {
            cir.setReturnValue(1200.0f);
        }
    }

    @Inject(method = "damage", at = @At("HEAD"), cancellable = true)
    private void saiyan$onDamage(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        class_1657 player = (class_1657) (Object) this;
        int form = SaiyanAscensionGuiItem.getActiveForm(player);

        if (form == SaiyanAscensionGuiItem.FORM_UI) {
            // The roll happens on both sides and cancels the hit about 90% of the time. The sound,
            // particles and message run only for a server world.
            if (player.method_37908().method_8409().method_43057() < 0.9f) {
                if (!player.method_37908().field_9236 && player.method_37908() instanceof class_3218 serverWorld) {
                    serverWorld.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), SaiyanAscensionGui.TELEPORT_SOUND, class_3419.field_15248, 0.75f, 1.35f);
                    serverWorld.method_14199(class_2398.field_11207, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 24, 0.6, 0.8, 0.6, 0.08);
                    serverWorld.method_14199(class_2398.field_11204, player.method_23317(), player.method_23318() + 0.5, player.method_23321(), 8, 0.4, 0.3, 0.4, 0.03);
                    serverWorld.method_14199(class_2398.field_17909, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 1, 0.15, 0.15, 0.15, 0.0);
                    player.method_7353(class_2561.method_43470("§f§l✧ INSTINCT DODGE! ✧"), true);
                }
                cir.setReturnValue(false);
            }
        } else if (form == SaiyanAscensionGuiItem.FORM_ULTRA_EGO) {
            // The adapted value is read before this hit is recorded, so it reflects earlier hits
            // only. The hit is cancelled at a fifth of the amount or less: for amount 10, adapted
            // 2.0 cancels and 2.5 does not.
            float adapted = SaiyanAscensionGuiItem.getUltraEgoAdaptedDamage(player, source, amount);
            SaiyanAscensionGuiItem.applyUltraEgoAdaptation(player, source, amount);
            if (adapted <= amount * 0.2f) {
                cir.setReturnValue(false);
            }
        }
    }

    @Inject(method = "attack", at = @At("HEAD"))
    private void saiyan$fireKiBlasts(class_1297 target, CallbackInfo ci) {
        class_1657 player = (class_1657) (Object) this;
        if (player.method_37908().field_9236) return;
        if (!player.method_5715()) return;

        // Find the mod item in inventory and fire the ki blast from that stack
        class_1661 inv = player.method_31548();
        // Scans slots from 0 upward and stops at the first matching stack, so each attack tries at
        // most one stack.
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_7909() instanceof SaiyanAscensionGuiItem) {
                SaiyanAscensionGuiItem.tryFireMeleeKiBlast(player, stack);
                break;
            }
        }
    }

    @Inject(method = "onKilledOther", at = @At("TAIL"))
    private void saiyan$awardSaiyanXpOnKill(class_3218 world, class_1309 other, CallbackInfoReturnable<Boolean> cir) {
        class_1657 player = (class_1657) (Object) this;
        // Runs at TAIL, after the original method, whatever its return value.
        SaiyanAscensionGuiItem.awardMobKillXp(player, other);
    }
}
