package evbenex.item;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import org.joml.Vector3f;

import evbenex.SaiyanAscensionGui;

public class SaiyanAscensionGuiItem extends class_1792 {

    // ============================================================
    // PARTICLE EFFECT METHODS
    // ============================================================

    private static void spawnBeamImpact(class_3218 world, class_243 endPos, class_2390 impactDust, float chargeScale, boolean isFinalFlash) {
        // The burst grows with charge but is capped at 160. For example, chargeScale 2 gives 48 +
        // 60 = 108 particles, and from about chargeScale 3.73 upward it stays at 160.
        int burstCount = Math.min(160, 48 + (int) (chargeScale * 30.0F));
        world.method_14199(
                impactDust,
                endPos.field_1352, endPos.field_1351, endPos.field_1350,
                burstCount,
                1.6D + chargeScale, 1.6D + chargeScale, 1.6D + chargeScale,
                0.02D
        );

        world.method_14199(
                class_2398.field_17909,
                endPos.field_1352, endPos.field_1351, endPos.field_1350,
                isFinalFlash ? 14 : 7,
                0.3D, 0.3D, 0.3D,
                0.0D
        );

        world.method_14199(
                class_2398.field_11204,
                endPos.field_1352, endPos.field_1351, endPos.field_1350,
                isFinalFlash ? 36 : 20,
                1.2D, 1.2D, 1.2D,
                0.03D
        );

        world.method_14199(
                class_2398.field_17430,
                endPos.field_1352, endPos.field_1351, endPos.field_1350,
                isFinalFlash ? 24 : 12,
                0.9D, 0.9D, 0.9D,
                0.025D
        );

        world.method_14199(
                class_2398.field_11207,
                endPos.field_1352, endPos.field_1351, endPos.field_1350,
                isFinalFlash ? 28 : 14,
                1.0D, 1.0D, 1.0D,
                0.02D
        );
    }

    private static void spawnFinalFlashShockSleeve(class_3218 world, class_243 start, class_243 look, double beamLength, float chargeScale) {
        class_243 flatLook = new class_243(look.field_1352, 0.0D, look.field_1350);
        // A look straight up or down has almost no horizontal part and cannot be normalised, so it
        // falls back to a fixed +Z direction. The check uses the squared length against 0.0001,
        // which is a length of 0.01.
        if (flatLook.method_1027() < 0.0001D) {
            flatLook = new class_243(0.0D, 0.0D, 1.0D);
        } else {
            flatLook = flatLook.method_1029();
        }

        // This is flatLook turned 90 degrees in the horizontal plane. Together with world up it
        // spans the ring plane that each step of the sleeve is drawn in.
        class_243 side = new class_243(-flatLook.field_1350, 0.0D, flatLook.field_1352);
        class_243 up = new class_243(0.0D, 1.0D, 0.0D);
        class_2390 goldShell = new class_2390(new Vector3f(1.0F, 0.9F, 0.12F), 3.4F + chargeScale * 0.35F);
        // There is roughly one ring every 3 blocks of beam, kept between 16 and 72. For example, a
        // 90-block beam gets 30 steps, a 30-block beam is raised to 16, and a 300-block beam is
        // capped at 72.
        int steps = Math.max(16, Math.min(72, (int) Math.ceil(beamLength / 3.0D)));

        // The loop runs to steps inclusive, so t reaches 1.0 and the last ring sits exactly at the
        // beam's end.
        for (int s = 0; s <= steps; s++) {
            double t = s / (double) steps;
            class_243 center = start.method_1019(look.method_1021(beamLength * t));
            // Rings widen from start to end by 2 blocks. With chargeScale 0 the radius goes from
            // 1.6 to 3.6.
            double radius = 1.6D + chargeScale * 0.22D + t * 2.0D;
            for (int r = 0; r < 12; r++) {
                // Adding t * 10 turns each ring a little further than the one before, so the 12
                // points form a spiral along the beam instead of straight lines.
                double angle = (Math.PI * 2.0D * r / 12.0D) + t * 10.0D;
                class_243 offset = side.method_1021(Math.cos(angle) * radius)
                        .method_1019(up.method_1021(Math.sin(angle) * radius));
                class_243 pos = center.method_1019(offset);
                world.method_14199(
                        goldShell,
                        pos.field_1352, pos.field_1351, pos.field_1350,
                        2,
                        0.08D, 0.08D, 0.08D,
                        0.002D
                );
            }
        }
    }

    private static void shredBeamPath(class_3218 world, class_1657 player, class_243 start, class_243 look, double beamLength, int blastRadius, int holeDepth) {
        // Craters are placed at least every 4 blocks, with no fewer than 10 on short beams. For
        // example, a 100-block beam gets 25 craters.
        int steps = Math.max(10, (int) Math.ceil(beamLength / 4.0D));
        // The loop starts at s = 1, so nothing is carved at the start point itself, and s = steps
        // lands exactly on the beam's end.
        for (int s = 1; s <= steps; s++) {
            class_243 pos = start.method_1019(look.method_1021(beamLength * s / (double) steps));
            carveMegaCrater(world, pos, blastRadius, holeDepth, player);
            // The pulse radius is one less than the blast radius but never below 3.
            crushTerrainPulse(world, pos, Math.max(3, blastRadius - 1), player);
        }
    }
    // ============================================================
    // ABILITY EXECUTION METHODS WITH DETAILED PARTICLE EFFECTS
    // ============================================================
    private static void executeHakai(class_1657 player, class_3218 world, int chargeTicks) {
        // Twenty ticks make one second. The clamp keeps negative charge from turning into a
        // negative time.
        double chargeSeconds = Math.max(0.0D, chargeTicks / 20.0D);
        float chargeScale = getEndlessChargeScale(chargeTicks);
        float damage = getQuadraticAbilityDamage(180.0F, chargeTicks);
        // The radius grows with the square of the charge time. After 5 seconds it is 3 + 25 * 0.28
        // = 10.
        double radius = 3.0D + (chargeSeconds * chargeSeconds * 0.28D);

        triggerAbilityOverlay(player, 0xA33BFF, 34);
        world.method_43128(
                null,
                player.method_23317(), player.method_23318(), player.method_23321(),
                SaiyanAscensionGui.ABILITY_CAST_SOUND,
                class_3419.field_15248,
                0.6F,
                0.82F
        );
        world.method_43128(
                null,
                player.method_23317(), player.method_23318(), player.method_23321(),
                SaiyanAscensionGui.ABILITY_EXPLOSION_SOUND,
                class_3419.field_15248,
                0.95F,
                0.6F
        );

        class_243 spawnPos = getHakaiChargePos(player, chargeScale);
        class_243 travelDirection = player.method_5828(1.0F).method_1029();
        // The impact point is pushed forward by 1.25 blocks plus 0.2 per charge second, with the
        // extra capped at 2.25 blocks, so it is at most 3.5 blocks ahead.
        class_243 impactPos = spawnPos.method_1019(travelDirection.method_1021(1.25D + Math.min(2.25D, chargeSeconds * 0.2D)));

        triggerReleaseFlash(world, player, spawnPos, 0xFFFFFF, 30);
        spawnHakaiPalmBurst(
                world,
                spawnPos,
                new class_2390(new Vector3f(0.55F, 0.0F, 0.82F), 2.8F + chargeScale * 0.7F),
                new class_2390(new Vector3f(0.95F, 0.35F, 1.0F), 2.0F + chargeScale * 0.55F),
                radius,
                chargeScale
        );
        spawnHighDetailDetonation(
                world,
                impactPos,
                new class_2390(new Vector3f(0.62F, 0.0F, 0.85F), 3.4F + chargeScale),
                new class_2390(new Vector3f(0.95F, 0.35F, 1.0F), 2.6F + chargeScale * 0.5F),
                12.0D + (radius * 1.8D),
                7.0D + radius,
                1.5D
        );

        world.method_14199(new class_2390(new Vector3f(0.62F, 0.0F, 0.85F), 3.4F + chargeScale), impactPos.field_1352, impactPos.field_1351, impactPos.field_1350, 140, 2.0D + radius, 2.0D + radius, 2.0D + radius, 0.04D);
        world.method_14199(class_2398.field_11216, impactPos.field_1352, impactPos.field_1351, impactPos.field_1350, 120, 1.5D + radius, 1.5D + radius, 1.5D + radius, 0.12D);
        world.method_14199(class_2398.field_11249, impactPos.field_1352, impactPos.field_1351, impactPos.field_1350, 90, 1.2D + radius, 1.2D + radius, 1.2D + radius, 0.08D);

        blastEntities(world, player, impactPos, 26.0D + radius * 4.8D, damage, 14.0D + radius * 1.2D, true);
        // Crater width and depth scale with the radius but are capped at 62 and 124 extra blocks.
        // With radius 10 this gives width 42 and depth 62.
        carveMegaCrater(world, impactPos, 18 + (int) Math.min(62.0D, radius * 2.4D), 24 + (int) Math.min(124.0D, radius * 3.8D), player);
        evaporateTerrainBurst(world, impactPos, new class_2390(new Vector3f(0.62F, 0.0F, 0.85F), 2.8F + chargeScale * 0.5F), 6.0D + radius * 0.9D, true);

        player.method_7357().method_7906(SaiyanAscensionGui.SaiyanAscensionGui_ITEM, 40);
        player.method_7353(class_2561.method_43470("§5§lERASURE HAKAI!!!"), true);
    }

    private static void executeSpiritBomb(class_1657 player, class_3218 world, int chargeTicks) {
        double chargeSeconds = Math.max(0.0D, chargeTicks / 20.0D);
        float chargeScale = getEndlessChargeScale(chargeTicks);
        float damage = getQuadraticAbilityDamage(260.0F, chargeTicks);
        // Radius is 1.25 plus 0.45 times the square of the charge seconds. After 4 seconds it is
        // 1.25 + 7.2 = 8.45.
        double radius = 1.25D + (chargeSeconds * chargeSeconds * 0.45D);

        triggerAbilityOverlay(player, 0x3EB9FF, 42);
        world.method_43128(
                null,
                player.method_23317(), player.method_23318(), player.method_23321(),
                SaiyanAscensionGui.ABILITY_CAST_SOUND,
                class_3419.field_15248,
                0.68F,
                1.02F
        );
        world.method_43128(
                null,
                player.method_23317(), player.method_23318(), player.method_23321(),
                SaiyanAscensionGui.ABILITY_EXPLOSION_SOUND,
                class_3419.field_15248,
                1.0F,
                0.9F
        );

        class_243 spawnPos = getSpiritBombChargePos(player, chargeScale, false);
        class_243 impactPos = getStableCircularImpactPos(
                world,
                player,
                Math.min(224.0D, 160.0D + chargeSeconds * 16.0D)
        );

        spawnThrownChargeBall(
                world,
                spawnPos,
                impactPos,
                new class_2390(new Vector3f(0.02F, 0.12F, 0.45F), 3.6F + chargeScale * 0.8F),
                new class_2390(new Vector3f(0.28F, 0.55F, 1.0F), 2.4F + chargeScale * 0.6F),
                1.1D + radius,
                90 + Math.min(220, (int) (chargeSeconds * 36.0D)),
                class_2398.field_11207,
                true
        );
        triggerReleaseFlash(world, player, spawnPos, 0xFFFFFF, 36);
        spawnHighDetailDetonation(
                world,
                impactPos,
                new class_2390(new Vector3f(0.10F, 0.18F, 0.65F), 4.6F + chargeScale),
                new class_2390(new Vector3f(1.0F, 1.0F, 1.0F), 3.6F + chargeScale * 0.7F),
                16.0D + (radius * 2.0D),
                8.0D + (radius * 1.4D),
                1.7D
        );

        world.method_14199(new class_2390(new Vector3f(0.10F, 0.18F, 0.65F), 4.6F + chargeScale), impactPos.field_1352, impactPos.field_1351, impactPos.field_1350, 160, 2.5D + (radius * 1.2D), 2.5D + (radius * 1.2D), 2.5D + (radius * 1.2D), 0.03D);
        world.method_14199(new class_2390(new Vector3f(1.0F, 1.0F, 1.0F), 3.6F + chargeScale * 0.7F), impactPos.field_1352, impactPos.field_1351, impactPos.field_1350, 120, 2.0D + radius, 2.0D + radius, 2.0D + radius, 0.02D);
        world.method_14199(class_2398.field_17909, impactPos.field_1352, impactPos.field_1351, impactPos.field_1350, 10, 0.15D, 0.15D, 0.15D, 0.0D);

        blastEntities(world, player, impactPos, 24.0D + (radius * 6.4D), damage, 16.0D + (radius * 1.7D), true);
        carveMegaCrater(world, impactPos, 20 + (int) Math.min(62.0D, radius * 3.1D), 28 + (int) Math.min(124.0D, radius * 4.4D), player);
        crushTerrainPulse(world, impactPos, 15 + (int) Math.min(18.0D, radius * 2.0D), player);
        evaporateTerrainBurst(world, impactPos, new class_2390(new Vector3f(0.28F, 0.55F, 1.0F), 3.0F + chargeScale * 0.5F), 6.0D + radius * 0.9D, true);

        player.method_7357().method_7906(SaiyanAscensionGui.SaiyanAscensionGui_ITEM, 70);
        player.method_7353(class_2561.method_43470("§b§lPLANET BREAKER SPIRIT BOMB!!!"), true);
    }
    private static void executeOmegaSpiritBomb(class_1657 player, class_3218 world, int chargeTicks) {
        double chargeSeconds = Math.max(0.0D, chargeTicks / 20.0D);
        float chargeScale = getEndlessChargeScale(chargeTicks);
        float damage = getQuadraticAbilityDamage(620.0F, chargeTicks);
        // After 5 seconds of charge the radius is 1.8 + 25 * 0.6 = 16.8.
        double radius = 1.8D + (chargeSeconds * chargeSeconds * 0.6D);

        triggerAbilityOverlay(player, 0xE8F2FF, 46);
        world.method_43128(
                null,
                player.method_23317(), player.method_23318(), player.method_23321(),
                SaiyanAscensionGui.ABILITY_CAST_SOUND,
                class_3419.field_15248,
                0.78F,
                0.72F
        );
        world.method_43128(
                null,
                player.method_23317(), player.method_23318(), player.method_23321(),
                SaiyanAscensionGui.ABILITY_EXPLOSION_SOUND,
                class_3419.field_15248,
                1.1F,
                0.58F
        );

        class_243 spawnPos = getSpiritBombChargePos(player, chargeScale, true);
        class_243 impactPos = getStableCircularImpactPos(
                world,
                player,
                Math.min(224.0D, 180.0D + chargeSeconds * 18.0D)
        );

        spawnThrownChargeBall(
                world,
                spawnPos,
                impactPos,
                new class_2390(new Vector3f(0.82F, 0.86F, 0.92F), 4.8F + chargeScale),
                new class_2390(new Vector3f(1.0F, 1.0F, 1.0F), 3.2F + chargeScale * 0.8F),
                1.5D + radius,
                110 + Math.min(260, (int) (chargeSeconds * 42.0D)),
                class_2398.field_17909,
                true
        );
        triggerReleaseFlash(world, player, spawnPos, 0xFFFFFF, 42);
        spawnHeavenlySheet(
                world,
                impactPos,
                Math.min(120.0D, 20.0D + radius * 6.0D),
                impactPos.field_1351 + 26.0D + (chargeSeconds * 2.2D),
                new class_2390(new Vector3f(1.0F, 1.0F, 1.0F), 2.8F),
                new class_2390(new Vector3f(0.88F, 0.9F, 0.96F), 2.2F)
        );
        spawnHighDetailDetonation(
                world,
                impactPos,
                new class_2390(new Vector3f(0.88F, 0.9F, 0.96F), 5.8F + chargeScale * 0.9F),
                new class_2390(new Vector3f(1.0F, 1.0F, 1.0F), 4.4F + chargeScale * 0.8F),
                22.0D + (radius * 2.4D),
                12.0D + (radius * 1.8D),
                2.1D
        );

        world.method_14199(new class_2390(new Vector3f(0.88F, 0.9F, 0.96F), 5.8F + chargeScale * 0.9F), impactPos.field_1352, impactPos.field_1351, impactPos.field_1350, 180, 3.2D + (radius * 1.3D), 3.2D + (radius * 1.3D), 3.2D + (radius * 1.3D), 0.03D);
        world.method_14199(new class_2390(new Vector3f(1.0F, 1.0F, 1.0F), 4.4F + chargeScale * 0.8F), impactPos.field_1352, impactPos.field_1351, impactPos.field_1350, 140, 2.4D + radius, 2.4D + radius, 2.4D + radius, 0.02D);
        world.method_14199(class_2398.field_11204, impactPos.field_1352, impactPos.field_1351, impactPos.field_1350, 28, 1.5D + radius * 0.4D, 1.5D + radius * 0.4D, 1.5D + radius * 0.4D, 0.03D);
        world.method_14199(class_2398.field_17430, impactPos.field_1352, impactPos.field_1351, impactPos.field_1350, 20, 1.1D + radius * 0.3D, 1.1D + radius * 0.3D, 1.1D + radius * 0.3D, 0.02D);

        blastEntities(world, player, impactPos, 34.0D + (radius * 8.2D), damage, 20.0D + (radius * 2.2D), true);
        carveMegaCrater(world, impactPos, 36 + (int) Math.min(64.0D, radius * 4.4D), 54 + (int) Math.min(128.0D, radius * 6.0D), player);
        crushTerrainPulse(world, impactPos, 22 + (int) Math.min(20.0D, radius * 1.9D), player);
        evaporateTerrainBurst(world, impactPos, new class_2390(new Vector3f(0.88F, 0.9F, 0.96F), 3.4F + chargeScale * 0.6F), 9.0D + radius * 1.2D, true);

        player.method_7357().method_7906(SaiyanAscensionGui.SaiyanAscensionGui_ITEM, 110);
        player.method_7353(class_2561.method_43470("§c§l§kXX§r §c§lOMEGA WORLDBREAKER SPIRIT BOMB §c§l§kXX"), true);
    }

    private static void executeOmniKingJudgment(class_1657 player, class_3218 world, int chargeTicks) {
        // The charge time here is at least one second, so even a quick release gives a full
        // minimum effect.
        double chargeSeconds = Math.max(1.0D, chargeTicks / 20.0D);
        double rainRadius = 500.0D;
        // The death radius grows with charge but is capped at 500. One second gives 286, and the
        // cap is reached after about 3.5 seconds.
        double deathRadius = Math.min(500.0D, 230.0D + chargeSeconds * 42.0D + chargeSeconds * chargeSeconds * 14.0D);
        class_243 center = player.method_19538();
        double cloudY = player.method_23318() + 96.0D;

        triggerAbilityOverlay(player, 0xF7F4D4, 100);
        world.method_43128(
                null,
                player.method_23317(), player.method_23318(), player.method_23321(),
                SaiyanAscensionGui.HEAVENLY_ASCENSION_SOUND,
                class_3419.field_15248,
                1.2F,
                0.62F
        );
        world.method_14199(
                class_2398.field_17909,
                player.method_23317(), player.method_23318() + 1.0D, player.method_23321(),
                40,
                0.8D, 1.2D, 0.8D,
                0.0D
        );

        class_2390 whiteCloud = new class_2390(new Vector3f(1.0F, 1.0F, 1.0F), 5.2F);
        class_2390 holyDust = new class_2390(new Vector3f(1.0F, 0.92F, 0.30F), 3.6F);

        for (int i = 0; i < 420; i++) {
            double angle = Math.PI * 2.0D * i / 420.0D;
            // Using i % 14 spreads the points over 14 rings from 18% to 96% of rainRadius, 90 to
            // 480 blocks, instead of one circle.
            double radius = rainRadius * (0.18D + ((i % 14) * 0.06D));
            double x = center.field_1352 + Math.cos(angle) * radius;
            double z = center.field_1350 + Math.sin(angle) * radius;
            world.method_14199(whiteCloud, x, cloudY + (i % 9) * 0.9D, z, 6, 4.0D, 1.4D, 4.0D, 0.001D);
            world.method_14199(holyDust, x, cloudY - 8.0D + (i % 5) * 0.7D, z, 4, 2.2D, 1.2D, 2.2D, 0.001D);
            if (i % 2 == 0) {
                world.method_14199(class_2398.field_11204, x, cloudY + 3.0D, z, 8, 4.5D, 1.8D, 4.5D, 0.03D);
            }
        }

        for (int i = 0; i < 240; i++) {
            double angle = Math.PI * 2.0D * i / 240.0D;
            // Using i % 10 spreads the rain over 10 rings from 12% to 93% of deathRadius.
            double radius = deathRadius * (0.12D + ((i % 10) * 0.09D));
            double x = center.field_1352 + Math.cos(angle) * radius;
            double z = center.field_1350 + Math.sin(angle) * radius;
            spawnFallingJudgmentRain(world, x, z, cloudY, player.method_23318() - 2.0D, whiteCloud, holyDust);
            world.method_14199(holyDust, x, player.method_23318() + 2.0D, z, 6, 0.8D, 3.5D, 0.8D, 0.001D);
        }

        // The judgment starts before the player's healing and buffs are applied.
        startOmniJudgment(player, center, deathRadius, cloudY);
        player.method_6012();
        applyFormEffects(player, 8);
        ensureOmniFlight(player);
        player.method_6033(player.method_6063());
        // Absorption is raised to at least 24 and is never lowered.
        player.method_6073(Math.max(player.method_6067(), 24.0F));
        player.method_7357().method_7906(SaiyanAscensionGui.SaiyanAscensionGui_ITEM, 180);
        player.method_7353(class_2561.method_43470("§f§lDIVINE JUDGMENT DESCENDS!!! §7Range: " + (int) deathRadius + " blocks"), true);
    }

    private static void executeUltraEgoHakai(class_1657 player, class_3218 world, int chargeTicks) {
        double chargeSeconds = Math.max(1.0D, chargeTicks / 20.0D);
        float chargeScale = getEndlessChargeScale(chargeTicks);

        class_243 spawnPos = getHakaiChargePos(player, chargeScale + 1.5F);
        class_243 travelDirection = player.method_5828(1.0F).method_1029();
        // The creation point sits 8 blocks ahead plus 1.6 per charge second, with the extra capped
        // at 20 blocks.
        class_243 creationPos = spawnPos.method_1019(travelDirection.method_1021(8.0D + Math.min(20.0D, chargeSeconds * 1.6D)));

        triggerAbilityOverlay(player, 0xA33BFF, 80);
        world.method_43128(
                null,
                player.method_23317(), player.method_23318(), player.method_23321(),
                SaiyanAscensionGui.ULTRA_HAKAI_SOUND,
                class_3419.field_15248,
                1.35F,
                0.72F
        );
        world.method_43128(
                null,
                player.method_23317(), player.method_23318(), player.method_23321(),
                SaiyanAscensionGui.ABILITY_EXPLOSION_SOUND,
                class_3419.field_15248,
                1.35F,
                0.45F
        );

        class_2390 darkPurple = new class_2390(new Vector3f(0.42F, 0.0F, 0.75F), 5.6F + (chargeScale * 0.6F));
        class_2390 pinkPurple = new class_2390(new Vector3f(0.95F, 0.35F, 1.0F), 4.2F + (chargeScale * 0.45F));
        class_2390 blackMass = new class_2390(new Vector3f(0.08F, 0.0F, 0.12F), 4.8F + (chargeScale * 0.35F));

        triggerReleaseFlash(world, player, spawnPos, 0xA33BFF, 48);
        spawnHakaiPalmBurst(world, spawnPos, darkPurple, pinkPurple, 8.0D + (chargeSeconds * 1.6D), chargeScale + 4.0F);
        spawnThrownChargeBall(
                world,
                spawnPos,
                creationPos,
                darkPurple,
                pinkPurple,
                3.6D + (chargeSeconds * 0.6D),
                120 + Math.min(220, chargeTicks / 2),
                class_2398.field_11216,
                true
        );
        spawnHighDetailDetonation(world, creationPos, darkPurple, pinkPurple, 24.0D + chargeSeconds * 2.0D, 14.0D + chargeSeconds * 1.2D, 2.4D);
        spawnUltraHakaiBlackHoleVisual(world, creationPos, 10.0D, 32.0D + (chargeSeconds * 1.4D), 0, true);
        // The Ultra Hakai runs for 100 ticks, starting at radius 10.
        startUltraHakai(player, creationPos, 10.0D, 100L);

        player.method_7357().method_7906(SaiyanAscensionGui.SaiyanAscensionGui_ITEM, 180);
        player.method_7353(class_2561.method_43470("§5§lULTRA HAKAI!!!"), true);
    }

    private static void startUltraHakai(class_1657 player, class_243 center, double radius, long durationTicks) {
        class_1799 stack = findSaiyanItem(player);
        // Without a matching stack in the inventory there is nowhere to store the state, so the
        // effect never starts.
        if (stack.method_7960()) {
            return;
        }

        // All Ultra Hakai state lives in the item stack's tag, so it stays with that stack rather
        // than with the player or the world.
        class_2487 tag = stack.method_7948();
        long now = player.method_37908().method_8510();

        tag.method_10556("UltraHakaiActive", true);
        tag.method_10549("UltraHakaiCenterX", center.field_1352);
        tag.method_10549("UltraHakaiCenterY", center.field_1351);
        tag.method_10549("UltraHakaiCenterZ", center.field_1350);
        tag.method_10549("UltraHakaiRadius", radius);
        // Radius and BaseRadius start equal with zero growth, so any growth is measured against
        // this starting size.
        tag.method_10549("UltraHakaiBaseRadius", radius);
        tag.method_10549("UltraHakaiGrowth", 0.0D);
        tag.method_10569("UltraHakaiPullCount", 0);
        // The end tick is absolute world time, so the effect lasts durationTicks of game time
        // however often it is updated; with 100 ticks at 20 ticks per second that is five seconds.
        tag.method_10544("UltraHakaiEndTick", now + durationTicks);
        // LastTick starts one tick before now, so the first update finds exactly one tick elapsed
        // instead of zero.
        tag.method_10544("UltraHakaiLastTick", now - 1L);
    }

}
