package evbenex.item;

import java.util.List;
import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import org.joml.Vector3f;

import evbenex.SaiyanAscensionGui;

public class SaiyanAscensionGuiItem extends class_1792 {

    private static void spawnHeavenlySheet(class_3218 world, class_243 center, double radius, double topY, class_2390 white, class_2390 accent) {
        // Concentric rings, alternate rings rotating in opposite directions
        int rings = 30;
        for (int ring = 0; ring < rings; ring++) {
            // Ring radii step evenly out to the full radius; with 30 rings the innermost sits at
            // radius/30, so the exact center gets only interior fill.
            double ringRadius = radius * (ring + 1) / rings;
            // Outer rings get more samples to keep spacing roughly even; ring 0 has 140 and ring
            // 29 has 140 + 29*42 = 1358.
            int samples = 140 + ring * 42;
            for (int i = 0; i < samples; i++) {
                // The world time term spins rings over time, and the sign flips on odd rings, so
                // neighbors turn against each other.
                double angle = Math.PI * 2.0 * i / samples + world.method_8510() * 0.03 * (ring % 2 == 0 ? 1 : -1);
                double x = center.field_1352 + Math.cos(angle) * ringRadius;
                double z = center.field_1350 + Math.sin(angle) * ringRadius;
                world.method_14199(white, x, topY, z, 18, 0.75, 54.0, 0.75, 0.008);
                world.method_14199(accent, x, topY - 10.0, z, 12, 0.55, 40.0, 0.55, 0.006);
                world.method_14199(class_2398.field_11207, x, topY - 4.0, z, 4, 0.16, 14.0, 0.16, 0.004);
                if ((i + ring) % 3 == 0) {
                    world.method_14199(class_2398.field_17909, x, topY - 1.0, z, 1, 0.04, 1.0, 0.04, 0.0);
                }
            }
        }
        // Random fill inside the disc, uniform over the area
        int interiorBursts = 2200 + (int)(radius * 4.0);
        for (int i = 0; i < interiorBursts; i++) {
            double angle = world.field_9229.method_43058() * Math.PI * 2.0;
            // Taking the square root of a uniform value spreads points evenly by area; a linear
            // distance would crowd them near the center.
            double distance = Math.sqrt(world.field_9229.method_43058()) * radius;
            double x = center.field_1352 + Math.cos(angle) * distance;
            double z = center.field_1350 + Math.sin(angle) * distance;
            world.method_14199(white, x, topY - world.field_9229.method_43058() * 12.0, z, 14, 0.65, 48.0, 0.65, 0.006);
            world.method_14199(accent, x, topY - 4.0 - world.field_9229.method_43058() * 18.0, z, 9, 0.45, 32.0, 0.45, 0.004);
            if (i % 8 == 0) {
                world.method_14199(class_2398.field_11204, x, topY - 6.0, z, 6, 1.2, 8.0, 1.2, 0.002);
            }
        }
    }

    private static void strikeJudgmentSnow(class_3218 world, class_1657 player, class_243 center, double radius, double topY, class_2390 white, class_2390 accent) {
        // Column count grows with radius but is capped at 4096; e.g. radius 100 gives 960 + 600 =
        // 1560 columns, and the cap is reached from radius 523 up.
        int columns = Math.min(4096, 960 + (int)(radius * 6.0));
        // The search box reaches 128 blocks below and 320 above the center, so targets far below
        // or above still enter the list; the horizontal check against the radius happens per
        // target later.
        class_238 area = new class_238(center.field_1352 - radius, center.field_1351 - 128.0, center.field_1350 - radius,
            center.field_1352 + radius, center.field_1351 + 320.0, center.field_1350 + radius);
        // Targets are gathered once, before any column strikes, so entities that enter the area
        // during the loop are not hit; the caster is always excluded.
        List<class_1309> targets = world.method_8390(class_1309.class, area, entity -> entity != player && entity.method_5805());
        // The counter is shared across all columns and counts only actual hits, so it bounds total
        // per-column kills at 2048 for the whole call, not per column.
        int targetChecks = 0;
        for (int i = 0; i < columns; i++) {
            double angle = world.field_9229.method_43058() * Math.PI * 2.0;
            double distance = Math.sqrt(world.field_9229.method_43058()) * radius;
            double x = center.field_1352 + Math.cos(angle) * distance;
            double z = center.field_1350 + Math.sin(angle) * distance;
            double groundY = world.method_8624(class_2902.class_2903.field_13203, (int)Math.floor(x), (int)Math.floor(z));
            double bottomY = Math.max(center.field_1351 - 20.0, groundY - 2.0);
            // Rain is drawn from topY down to bottomY, which is never more than 20 blocks below
            // the center even over deep ground, and stops 2 blocks under the surface.
            spawnFallingJudgmentRain(world, x, z, topY, bottomY, white, accent);
            for (class_1309 target : targets) {
                if (targetChecks >= 2048) {
                    break;
                }
                // A target killed by an earlier column is no longer alive and is skipped here, so
                // one entity is struck at most once in this loop.
                if (!target.method_5805() || target.method_5707(center) > radius * radius) {
                    continue;
                }
                double dx = target.method_23317() - x;
                double dz = target.method_23321() - z;
                // Only targets within 2.25 blocks of this column and inside its vertical span
                if (dx * dx + dz * dz > 5.0625 || target.method_23318() > topY + 1.0
                        || target.method_23318() + target.method_17682() < bottomY - 1.0) {
                    continue;
                }
                // Two damage sources are applied at full float range, then health is forced to
                // zero and the entity is killed, so the target dies even if one source is
                // resisted.
                target.method_5643(player.method_48923().method_48829(), Float.MAX_VALUE);
                target.method_5643(player.method_48923().method_48831(), Float.MAX_VALUE);
                target.method_6033(0.0F);
                target.method_5768();
                targetChecks++;
            }
        }
        // Final sweep over every living target left inside the radius
        for (class_1309 target : targets) {
            if (!target.method_5805() || target.method_5707(center) > radius * radius) {
                continue;
            }
            target.method_5643(player.method_48923().method_48829(), Float.MAX_VALUE);
            target.method_5643(player.method_48923().method_48831(), Float.MAX_VALUE);
            target.method_6033(0.0F);
            target.method_5768();
        }
    }

    private static void clearCharge(class_2487 nbt) {
        nbt.method_10556("AttackCharging", false);
        nbt.method_10544("AttackChargeStart", 0L);
        // Resetting the hand to the main hand means a cleared stack reads as not charging with the
        // off hand.
        nbt.method_10582("AttackChargeHand", "MAIN_HAND");
    }

    private static boolean isChargingAttack(class_1657 player) {
        class_1799 stack = findSaiyanItem(player);
        return !stack.method_7960() && stack.method_7948().method_10577("AttackCharging");
    }

    private static float getChargeProgress(class_1657 player) {
        class_1799 stack = findSaiyanItem(player);
        if (stack.method_7960()) {
            return 0.0F;
        }
        class_2487 nbt = stack.method_7948();
        long started = nbt.method_10537("AttackChargeStart");
        // Elapsed time is clamped at zero so a start tick later than the world time cannot make
        // the scale shrink below its zero-tick value.
        long elapsed = Math.max(0L, player.method_37908().method_8510() - started);
        return getChargePreviewScale((int)elapsed);
    }

    private static float getChargeScale(int chargeTicks) {
        // Charge grows exponentially per second with a floor of 1; 2 seconds (40 ticks) gives
        // 1.85^2 ≈ 3.42.
        float seconds = (float)Math.max(0.0F, (float)chargeTicks / 20.0F);
        return Math.max(1.0F, (float)Math.pow(1.85, (double)seconds));
    }

    private static float getChargePreviewScale(int chargeTicks) {
        // Preview scale starts near 0.59 at zero ticks (sqrt 0.35) and grows slowly; 1 second
        // gives sqrt 1.35 ≈ 1.16.
        float seconds = Math.max(0.0F, (float)chargeTicks / 20.0F);
        return (float)Math.max(0.15, Math.sqrt(seconds + 0.35));
    }

    private static float getEndlessChargeScale(int chargeTicks) {
        float seconds = Math.max(0.0F, (float)chargeTicks / 20.0F);
        // Quadratic growth from 1; 2 seconds gives 1 + 4*0.65 = 3.6.
        return (float)Math.max(1.0, 1.0 + seconds * seconds * 0.65);
    }

    private static float getQuadraticAbilityDamage(float baseDamage, int chargeTicks) {
        // Seconds are floored and at least 1, so under 40 ticks the damage equals the base, and 60
        // ticks gives 9 times the base.
        double seconds = Math.max((double)1.0F, Math.floor((double)chargeTicks / (double)20.0F));
        return (float)((double)baseDamage * seconds * seconds);
    }

    private static void playAuraHum(class_3218 world, class_1657 player, int form) {
        class_1799 stack = findSaiyanItem(player);
        if (stack.method_7960()) {
            return;
        }

        class_2487 nbt = stack.method_7948();
        long now = world.method_8510();
        long last = nbt.method_10537("LastAuraSoundTick");
        // The hum plays at most once per 40 ticks per stack; the tick is saved only when a sound
        // actually plays, so a silent form never resets the timer.
        if (now - last < 40L) {
            return;
        }

        // Any form outside 1 to 8 gets zero volume and never plays.
        float volume = switch (form) {
            case 1 -> 0.08F;
            case 2 -> 0.10F;
            case 3 -> 0.12F;
            case 4 -> 0.18F;
            case 5 -> 0.16F;
            case 6 -> 0.14F;
            case 7 -> 0.19F;
            case 8 -> 0.10F;
            default -> 0.0F;
        };

        // Form 2 has no pitch case and falls to the 1.0 default.
        float pitch = switch (form) {
            case 4 -> 0.76F;
            case 5 -> 0.98F;
            case 6 -> 1.16F;
            case 7 -> 0.72F;
            case 8 -> 0.82F;
            case 1 -> 0.92F;
            case 3 -> 1.08F;
            default -> 1.0F;
        };

        if (volume > 0.0F) {
            world.method_43128(
                null,
                player.method_23317(),
                player.method_23318(),
                player.method_23321(),
                form == 8 ? SaiyanAscensionGui.HEAVENLY_ASCENSION_SOUND : SaiyanAscensionGui.FORM_AURA_SOUND,
                class_3419.field_15248,
                volume,
                pitch
            );
            nbt.method_10544("LastAuraSoundTick", now);
        }
    }

    private static int getNetherSafeY(class_3218 world, int x, int z) {
        // The search runs from the top down within a fixed band clamped to the world's height
        // limits, returning the highest standing spot; -1 means no spot was found in that band.
        int minY = Math.max(world.method_31607() + 2, 32);
        int maxY = Math.min(world.method_31600() - 3, 118);
        for (int y = maxY; y >= minY; y--) {
            class_2338 pos = new class_2338(x, y, z);
            if (isSafeStandingSpot(world, pos)) {
                return y;
            }
        }
        return -1;
    }

    private static void spawnChargeParticles(class_3218 world, class_1657 player, int form, float progress) {
        class_243 handPos = getChargeHandPos(player, form);
        double x = handPos.field_1352;
        double y = handPos.field_1351;
        double z = handPos.field_1350;
        double time = world.method_8510() * 0.12;

        if (form == 1) {
            class_2390 core = new class_2390(new Vector3f(0.88F, 0.97F, 1.0F), 1.8F + progress * 1.8F);
            class_2390 shell = new class_2390(new Vector3f(0.12F, 0.72F, 1.0F), 2.4F + progress * 2.6F);
            double ballRadius = 0.45 + progress * 1.25;
            spawnBallShell(world, x, y, z, ballRadius, shell, 10 + (int)(progress * 12.0F), time);
            world.method_14199(core, x, y, z, 8 + (int)(progress * 10.0F), 0.12 + progress * 0.18, 0.12 + progress * 0.18, 0.12 + progress * 0.18, 0.002);
            spawnChargeRays(world, x, y, z, 0.9 + progress * 2.0, shell, 3 + (int)(progress * 4.0F));
            if (progress > 0.65F) {
                world.method_14199(class_2398.field_17909, x, y, z, 1, 0.05, 0.05, 0.05, 0.0);
            }
        } else if (form == 2) {
            class_243 hakaiBall = getHakaiChargePos(player, progress);
            class_2390 core = new class_2390(new Vector3f(0.95F, 0.35F, 1.0F), 1.8F + progress * 2.1F);
            class_2390 shell = new class_2390(new Vector3f(0.55F, 0.0F, 0.82F), 2.3F + progress * 2.7F);
            double ballRadius = 0.5 + progress * progress * 2.1;
            spawnBallShell(world, hakaiBall.field_1352, hakaiBall.field_1351, hakaiBall.field_1350, ballRadius, shell, 10 + (int)(progress * 16.0F), time);
            world.method_14199(core, hakaiBall.field_1352, hakaiBall.field_1351, hakaiBall.field_1350, 8 + (int)(progress * 10.0F), 0.14 + progress * 0.18, 0.14 + progress * 0.18, 0.14 + progress * 0.18, 0.003);
            world.method_14199(class_2398.field_11216, hakaiBall.field_1352, hakaiBall.field_1351, hakaiBall.field_1350, 5 + (int)(progress * 10.0F), 0.28 + progress * 0.48, 0.28 + progress * 0.48, 0.28 + progress * 0.48, 0.01);
        } else if (form == 3) {
            class_243 overhead = getSpiritBombChargePos(player, progress, false);
            class_2390 outer = new class_2390(new Vector3f(0.02F, 0.12F, 0.45F), 3.2F + progress * 5.5F);
            class_2390 inner = new class_2390(new Vector3f(0.18F, 0.35F, 0.95F), 2.4F + progress * 4.0F);
            double ballRadius = 0.65 + progress * progress * 3.6;
            spawnBallShell(world, overhead.field_1352, overhead.field_1351, overhead.field_1350, ballRadius, outer, 18 + (int)(progress * 18.0F), time);
            world.method_14199(inner, overhead.field_1352, overhead.field_1351, overhead.field_1350, 12 + (int)(progress * 14.0F), 0.18 + progress * 0.65, 0.18 + progress * 0.65, 0.18 + progress * 0.65, 0.003);
            spawnHandsToBall(world, player, overhead, inner, outer, 0.06 + progress * 0.04);
            if (progress > 0.5F) {
                world.method_14199(class_2398.field_11207, overhead.field_1352, overhead.field_1351, overhead.field_1350, 6 + (int)(progress * 5.0F), 0.55, 0.55, 0.55, 0.01);
            }
        } else if (form == 4) {
            // Rising finishes when progress reaches 2.4, for a total lift of 3 blocks above the
            // stored start height.
            double ascendProgress = Math.min(1.0, progress / 2.4F);
            class_1799 stack = findSaiyanItem(player);
            if (!stack.method_7960()) {
                class_2487 nbt = stack.method_7948();
                // Without a stored start height the player's current height is used, so the target
                // keeps moving up with the player each tick.
                double startY = nbt.method_10545("LegendaryAscendStartY") ? (double)nbt.method_10574("LegendaryAscendStartY") : player.method_23318();
                double targetY = startY + 3.0 * ascendProgress;
                if (player.method_23318() < targetY) {
                    // Horizontal speed is damped to 40 percent while rising, and upward speed is
                    // at least 0.14, proportional to the gap left.
                    player.method_18800(player.method_18798().field_1352 * 0.4, Math.max(0.14, (targetY - player.method_23318()) * 0.35), player.method_18798().field_1350 * 0.4);
                    // Marks velocity as changed so the new motion is sent to the client.
                    player.field_6007 = true;
                }
            }
            double radius = 1.2 + progress * 2.4;
            class_2390 outer = new class_2390(new Vector3f(0.10F, 0.95F, 0.16F), 3.2F + progress * 3.8F);
            class_2390 inner = new class_2390(new Vector3f(0.55F, 1.0F, 0.62F), 2.0F + progress * 2.8F);
            int points = 12 + (int)(progress * 20.0F);
            for (int i = 0; i < points; i++) {
                double angle = Math.PI * 2.0 * i / points + time * 1.4;
                double py = y - 0.9 + (i % 6) * (0.26 + progress * 0.03);
                world.method_14199(outer, x + Math.cos(angle) * radius, py, z + Math.sin(angle) * radius, 1, 0.05, 0.08, 0.05, 0.0);
            }
            world.method_14199(inner, x, y + 0.6, z, 14 + (int)(progress * 18.0F), 0.40 + progress * 0.60, 1.00 + progress * 0.80, 0.40 + progress * 0.60, 0.01);
            if (progress > 0.35F) {
                world.method_14199(class_2398.field_17909, x, y + 0.9, z, 1 + (int)(progress * 2.0F), 0.15, 0.25, 0.15, 0.0);
            }
            triggerAbilityOverlay(player, 0x42FF6B, 4);
        } else if (form == 5) {
            class_243 chargePos = player.method_19538().method_1031(0.0, 1.25, 0.0).method_1019(player.method_5828(1.0F).method_1029().method_1021(1.0));
            class_2390 outer = new class_2390(new Vector3f(0.95F, 0.86F, 0.18F), 2.6F + progress * 3.6F);
            class_2390 inner = new class_2390(new Vector3f(0.08F, 0.18F, 0.95F), 2.0F + progress * 2.8F);
            double ballRadius = 0.45 + progress * progress * 1.9;
            spawnBallShell(world, chargePos.field_1352, chargePos.field_1351, chargePos.field_1350, ballRadius, outer, 12 + (int)(progress * 16.0F), time);
            world.method_14199(inner, chargePos.field_1352, chargePos.field_1351, chargePos.field_1350, 10 + (int)(progress * 12.0F), 0.16 + progress * 0.28, 0.16 + progress * 0.28, 0.16 + progress * 0.28, 0.003);
            spawnLinkLine(world, getOffsetHandPos(player, false, 0.24, 1.18, 0.35), chargePos, inner, 0.04 + progress * 0.03);
            if (progress > 0.45F) {
                world.method_14199(class_2398.field_17909, chargePos.field_1352, chargePos.field_1351, chargePos.field_1350, 1, 0.08, 0.08, 0.08, 0.0);
            }
            triggerAbilityOverlay(player, 0xF6D94E, 4);
        } else if (form == 6) {
            class_243 overhead = getSpiritBombChargePos(player, progress, true);
            class_2390 outer = new class_2390(new Vector3f(0.78F, 0.82F, 0.90F), 4.6F + progress * 6.2F);
            class_2390 inner = new class_2390(new Vector3f(1.00F, 1.00F, 1.00F), 3.6F + progress * 4.8F);
            double ballRadius = 0.9 + progress * progress * 4.4;
            spawnBallShell(world, overhead.field_1352, overhead.field_1351, overhead.field_1350, ballRadius, outer, 20 + (int)(progress * 20.0F), time);
            world.method_14199(inner, overhead.field_1352, overhead.field_1351, overhead.field_1350, 14 + (int)(progress * 14.0F), 0.20 + progress * 0.80, 0.20 + progress * 0.80, 0.20 + progress * 0.80, 0.004);
            spawnHandsToBall(world, player, overhead, inner, outer, 0.07 + progress * 0.05);
            world.method_14199(class_2398.field_11207, overhead.field_1352, overhead.field_1351, overhead.field_1350, 8 + (int)(progress * 8.0F), 0.35 + progress * 0.70, 0.35 + progress * 0.70, 0.35 + progress * 0.70, 0.01);
        } else if (form == 7) {
            // Progress is offset so the ball sits as if further charged than form 2 at the same
            // charge.
            class_243 hakaiBall = getHakaiChargePos(player, progress + 1.8F);
            class_2390 core = new class_2390(new Vector3f(0.95F, 0.35F, 1.0F), 2.6F + progress * 3.2F);
            class_2390 shell = new class_2390(new Vector3f(0.42F, 0.0F, 0.74F), 3.1F + progress * 4.0F);
            class_2390 voidDust = new class_2390(new Vector3f(0.08F, 0.0F, 0.12F), 2.8F + progress * 2.6F);
            double ballRadius = 0.8 + progress * progress * 2.8;
            spawnBallShell(world, hakaiBall.field_1352, hakaiBall.field_1351, hakaiBall.field_1350, ballRadius, shell, 18 + (int)(progress * 18.0F), time);
            // The inner shell turns the opposite way, a bit slower, because its time argument is
            // negated and scaled by 0.9.
            spawnBallShell(world, hakaiBall.field_1352, hakaiBall.field_1351, hakaiBall.field_1350, ballRadius * 0.72, core, 14 + (int)(progress * 12.0F), -time * 0.9);
            world.method_14199(voidDust, hakaiBall.field_1352, hakaiBall.field_1351, hakaiBall.field_1350, 12 + (int)(progress * 16.0F), 0.18 + progress * 0.38, 0.18 + progress * 0.38, 0.18 + progress * 0.38, 0.004);
            world.method_14199(class_2398.field_11216, hakaiBall.field_1352, hakaiBall.field_1351, hakaiBall.field_1350, 10 + (int)(progress * 14.0F), 0.32 + progress * 0.55, 0.32 + progress * 0.55, 0.32 + progress * 0.55, 0.01);
            spawnLinkLine(world, getOffsetHandPos(player, true, 0.24, 1.20, 0.20), hakaiBall, shell, 0.05 + progress * 0.03);
            triggerAbilityOverlay(player, 0xA33BFF, 5);
        } else if (form == 8) {
            class_243 overhead = getSpiritBombChargePos(player, progress + 0.8F, true);
            class_2390 white = new class_2390(new Vector3f(0.96F, 0.96F, 1.00F), 4.2F + progress * 5.5F);
            class_2390 gold = new class_2390(new Vector3f(1.00F, 0.92F, 0.40F), 3.8F + progress * 4.2F);
            class_2390 violet = new class_2390(new Vector3f(0.72F, 0.45F, 1.00F), 3.2F + progress * 3.8F);
            double ballRadius = 0.9 + progress * progress * 4.6;
            spawnBallShell(world, overhead.field_1352, overhead.field_1351, overhead.field_1350, ballRadius, white, 20 + (int)(progress * 20.0F), time);
            spawnBallShell(world, overhead.field_1352, overhead.field_1351, overhead.field_1350, ballRadius * 0.82, gold, 16 + (int)(progress * 16.0F), time + 0.6);
            world.method_14199(violet, overhead.field_1352, overhead.field_1351, overhead.field_1350, 8 + (int)(progress * 12.0F), 0.30 + progress * 0.80, 0.30 + progress * 0.80, 0.30 + progress * 0.80, 0.003);
            spawnHandsToBall(world, player, overhead, white, gold, 0.08 + progress * 0.05);
        }
    }

    private static float getScaledAbilityDamage(float chargeScale, float baseDamage) {
        // Scaled damage never drops below 100, even for a small base or scale.
        return Math.max(100.0F, baseDamage * chargeScale);
    }

    private static class_243 getChargeHandPos(class_1657 player, int form) {
        if (form == 3 || form == 6 || form == 8) {
            // Overhead forms use a height that rises with the form: 2.95 for 3, 3.4 for 6, 3.8 for
            // 8.
            return getOverheadChargePos(player, form == 6 ? 3.4 : (form == 8 ? 3.8 : 2.95));
        }
        if (form == 4) {
            return player.method_19538().method_1031(0.0, 1.5, 0.0);
        }
        if (form == 5) {
            return player.method_19538().method_1031(0.0, 1.25, 0.0).method_1019(player.method_5828(1.0F).method_1029().method_1021(1.0));
        }
        if (form == 7) {
            return getHakaiChargePos(player, 2.2F);
        }
        if (form == 2) {
            return getOffsetHandPos(player, true, 0.45, 1.1, 0.42);
        }
        // Form 1 and any unknown form use the right-hand position.
        return getOffsetHandPos(player, false, 0.36, 1.12, 0.62);
    }

    private static boolean isChargingWithOffHand(class_1657 player) {
        class_1799 stack = findSaiyanItem(player);
        if (stack.method_7960()) {
            return false;
        }
        String handName = stack.method_7948().method_10558("AttackChargeHand");
        // Only the exact off-hand enum name counts; any other stored string, including the default
        // set by clearCharge, means main hand.
        return class_1268.field_5810.name().equals(handName);
    }

    private static class_243 getOffsetHandPos(class_1657 player, boolean leftSide, double sideOffset, double yOffset, double forwardOffset) {
        class_243 body = player.method_19538();
        class_243 look = player.method_5828(1.0F).method_1029();
        class_243 flatLook = new class_243(look.field_1352, 0.0, look.field_1350);
        // Looking almost straight up or down leaves no usable horizontal direction, so a fixed
        // forward axis along +Z is used instead of normalizing a near-zero vector.
        if (flatLook.method_1027() < 1.0E-4) {
            flatLook = new class_243(0.0, 0.0, 1.0);
        } else {
            flatLook = flatLook.method_1029();
        }
        // Rotating the flat look by 90 degrees in the horizontal plane gives the right side; left
        // hand is reached by negating the offset.
        class_243 right = new class_243(-flatLook.field_1350, 0.0, flatLook.field_1352);
        double side = leftSide ? -sideOffset : sideOffset;
        return body.method_1031(0.0, yOffset, 0.0)
            .method_1019(flatLook.method_1021(forwardOffset))
            .method_1019(right.method_1021(side));
    }
}
