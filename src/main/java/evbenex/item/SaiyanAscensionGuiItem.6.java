package evbenex.item;

import java.util.List;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2390;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_5321;

import evbenex.SaiyanAscensionGui;

public class SaiyanAscensionGuiItem extends class_1792 {
    private static class_243 getOverheadChargePos(class_1657 player, double yOffset) {
        class_243 body = player.method_19538();
        class_243 look = player.method_5828(1.0F).method_1029();
        class_243 flatLook = new class_243(look.field_1352, 0.0D, look.field_1350);
        // Looking almost straight up or down leaves a near-zero horizontal vector that cannot be
        // normalized, so a fixed +Z direction is used instead.
        if (flatLook.method_1027() < 1.0E-4D) {
            flatLook = new class_243(0.0D, 0.0D, 1.0D);
        } else {
            flatLook = flatLook.method_1029();
        }
        // The charge point sits yOffset above the feet and 0.18 blocks ahead horizontally.
        return body.method_1031(0.0D, yOffset, 0.0D).method_1019(flatLook.method_1021(0.18D));
    }

    private static class_243 getSpiritBombChargePos(class_1657 player, float scale, boolean ultraInstinct) {
        // The height above the player is capped at 10 + 24 = 34 blocks; e.g. scale 5 gives 10 + 8
        // = 18, or 10 + 10 = 20 with ultraInstinct.
        double yOffset = 10.0D + Math.min(24.0D, (double)scale * (ultraInstinct ? 2.0D : 1.6D));
        return getOverheadChargePos(player, yOffset);
    }

    private static class_243 getHakaiChargePos(class_1657 player, float scale) {
        // The vertical and forward offsets each grow with scale but are capped at 3 extra blocks.
        return getOffsetHandPos(player, true, 0.65D, 2.05D + Math.min(3.0D, (double)scale * 0.35D), 2.0D + Math.min(3.0D, (double)scale * 0.5D));
    }

    private static void triggerReleaseFlash(class_3218 world, class_1657 player, class_243 sourcePos, int color, int durationTicks) {
        triggerAbilityOverlay(player, color, durationTicks);
        world.method_14199(class_2398.field_17909, sourcePos.field_1352, sourcePos.field_1351, sourcePos.field_1350, 8, 0.2D, 0.2D, 0.2D, 0.0D);
        world.method_14199(class_2398.field_11207, sourcePos.field_1352, sourcePos.field_1351, sourcePos.field_1350, 20, 0.8D, 0.8D, 0.8D, 0.02D);
    }

    private static void spawnThrownChargeBall(class_3218 world, class_243 start, class_243 end, class_2390 shellDust, class_2390 coreDust, double radius, int steps, class_2394 accentParticle, boolean spherical) {
        class_243 diff = end.method_1020(start);
        // Steps are clamped to 24..420 so a tiny request still draws a visible trail and a huge
        // one cannot flood the world with particles; the loop runs safeSteps + 1 times to include
        // both endpoints.
        int safeSteps = Math.max(24, Math.min(steps, 420));
        for (int i = 0; i <= safeSteps; i++) {
            double progress = i / (double)safeSteps;
            class_243 point = start.method_1019(diff.method_1021(progress));
            // The ball shrinks to 65% of its radius by the end of the path, e.g. radius 4.0 tapers
            // to 2.6.
            double taper = radius * (1.0D - progress * 0.35D);
            if (spherical) {
                // The shell radius never drops below 0.5, and progress * 24 spins the shell as it
                // travels.
                spawnBallShell(world, point.field_1352, point.field_1351, point.field_1350, Math.max(0.5D, taper * 0.55D), shellDust, 24, progress * 24.0D);
                world.method_14199(coreDust, point.field_1352, point.field_1351, point.field_1350, 6, taper * 0.12D, taper * 0.12D, taper * 0.12D, 0.001D);
            } else {
                world.method_14199(shellDust, point.field_1352, point.field_1351, point.field_1350, 6, taper * 0.16D, taper * 0.16D, taper * 0.16D, 0.002D);
                world.method_14199(coreDust, point.field_1352, point.field_1351, point.field_1350, 3, taper * 0.08D, taper * 0.08D, taper * 0.08D, 0.001D);
            }
            if (i % 2 == 0) {
                world.method_14199(accentParticle, point.field_1352, point.field_1351, point.field_1350, 2, taper * 0.04D, taper * 0.04D, taper * 0.04D, 0.0D);
            }
        }
    }

    private static void spawnBeamChargeField(class_3218 world, class_243 center, double radius, class_2390 coreDust, class_2390 shellDust) {
        int rings = 3;
        for (int ring = 0; ring < rings; ring++) {
            double ringRadius = radius * (0.45D + ring * 0.35D);
            int points = 20 + ring * 10;
            for (int i = 0; i < points; i++) {
                double angle = (Math.PI * 2.0D * i / points) + world.method_8510() * 0.14D * (ring % 2 == 0 ? 1 : -1);
                double px = center.field_1352 + Math.cos(angle) * ringRadius;
                double pz = center.field_1350 + Math.sin(angle) * ringRadius;
                double py = center.field_1351 - 0.6D + (i % 6) * 0.26D;
                world.method_14199(shellDust, px, py, pz, 2, 0.08D, 0.08D, 0.08D, 0.001D);
                if (i % 2 == 0) {
                    world.method_14199(coreDust, px, py, pz, 1, 0.04D, 0.04D, 0.04D, 0.0D);
                }
            }
        }
        world.method_14199(coreDust, center.field_1352, center.field_1351, center.field_1350, 40, radius * 0.28D, radius * 0.28D, radius * 0.28D, 0.004D);
    }

    private static void spawnHighDetailDetonation(class_3218 world, class_243 center, class_2390 mainDust, class_2390 accentDust, double radius, double height, double densityScale) {
        // Ring count follows the radius but stays within 8..22; e.g. radius 20 gives 12 rings.
        int rings = Math.max(8, Math.min(22, (int)Math.round(radius * 0.6D)));
        for (int ring = 0; ring < rings; ring++) {
            double ringRadius = radius * (ring + 1) / rings;
            // Each outer ring gets more samples, never fewer than 32, scaled by densityScale.
            int samples = Math.max(32, (int)Math.round((34 + ring * 16) * densityScale));
            for (int i = 0; i < samples; i++) {
                double angle = (Math.PI * 2.0D * i / samples) + world.method_8510() * 0.04D * (ring % 2 == 0 ? 1 : -1);
                double x = center.field_1352 + Math.cos(angle) * ringRadius;
                double z = center.field_1350 + Math.sin(angle) * ringRadius;
                world.method_14199(mainDust, x, center.field_1351 + 0.5D, z, 4, 0.35D, height * 0.35D, 0.35D, 0.01D);
                if (((i + ring) % 2) == 0) {
                    world.method_14199(accentDust, x, center.field_1351 + 1.0D, z, 3, 0.25D, height * 0.25D, 0.25D, 0.008D);
                }
                if (((i + ring) % 6) == 0) {
                    world.method_14199(class_2398.field_11207, x, center.field_1351 + 0.8D, z, 1, 0.1D, height * 0.12D, 0.1D, 0.003D);
                }
            }
        }
        // Interior bursts grow with the area (radius squared) and are clamped to 180..1600; e.g.
        // radius 10 at density 1.0 gives 160, raised to 180.
        int interiorBursts = Math.max(180, Math.min(1600, (int)Math.round(radius * radius * densityScale * 1.6D)));
        for (int i = 0; i < interiorBursts; i++) {
            double angle = world.field_9229.method_43058() * Math.PI * 2.0D;
            // The square root spreads points evenly over the disc area instead of bunching them at
            // the center.
            double distance = Math.sqrt(world.field_9229.method_43058()) * radius;
            double x = center.field_1352 + Math.cos(angle) * distance;
            double z = center.field_1350 + Math.sin(angle) * distance;
            double y = center.field_1351 - 0.8D + world.field_9229.method_43058() * height;
            world.method_14199(mainDust, x, y, z, 2, 0.18D, 0.4D, 0.18D, 0.003D);
            if (i % 3 == 0) {
                world.method_14199(accentDust, x, y, z, 1, 0.1D, 0.25D, 0.1D, 0.002D);
            }
            if (i % 18 == 0) {
                world.method_14199(class_2398.field_11204, x, y, z, 2, 0.35D, 0.35D, 0.35D, 0.002D);
            }
        }
        world.method_14199(class_2398.field_17909, center.field_1352, center.field_1351 + 1.0D, center.field_1350, Math.max(8, (int)(6 * densityScale)), 0.5D, 0.8D, 0.5D, 0.0D);
    }

    private static void spawnBallShell(class_3218 world, double x, double y, double z, double radius, class_2390 dust, int points, double time) {
        for (int i = 0; i < points; i++) {
            double theta = (Math.PI * 2.0D * i / points) + time;
            // Phi runs from pole to pole over half the points and repeats for the other half, so
            // the points trace a sphere; the Math.max guards keep a divisor of zero out for very
            // small point counts.
            double phi = (i % Math.max(2, points / 2)) / (double)Math.max(1, points / 2 - 1) * Math.PI;
            double px = x + Math.cos(theta) * Math.sin(phi) * radius;
            double pz = z + Math.sin(theta) * Math.sin(phi) * radius;
            double py = y + Math.cos(phi) * radius;
            world.method_14199(dust, px, py, pz, 1, 0.03D, 0.03D, 0.03D, 0.0D);
        }
    }

    private static void spawnChargeRays(class_3218 world, double x, double y, double z, double length, class_2390 dust, int rays) {
        for (int i = 0; i < rays; i++) {
            // Math.max(1, rays) avoids dividing by zero; with zero rays the loop does not run and
            // only the center puff is drawn.
            double angle = (Math.PI * 2.0D * i) / Math.max(1, rays);
            double px = x + Math.cos(angle) * length;
            double pz = z + Math.sin(angle) * length;
            world.method_14199(dust, px, y, pz, 1, 0.02D, 0.02D, 0.02D, 0.0D);
        }
        world.method_14199(dust, x, y, z, 2, 0.03D, 0.03D, 0.03D, 0.0D);
    }

    private static void spawnHandsToBall(class_3218 world, class_1657 player, class_243 ballPos, class_2390 inner, class_2390 outer, double spread) {
        class_243 left = getOffsetHandPos(player, true, 0.42D, 1.45D, 0.28D);
        class_243 right = getOffsetHandPos(player, false, 0.42D, 1.45D, 0.28D);
        spawnLinkLine(world, left, ballPos, inner, spread);
        spawnLinkLine(world, right, ballPos, outer, spread);
    }

    private static void spawnLinkLine(class_3218 world, class_243 start, class_243 end, class_2390 dust, double spread) {
        class_243 diff = end.method_1020(start);
        // Line density is about 3.5 particles per block, clamped to 6..20 steps, so long links
        // become sparser.
        int steps = Math.max(6, Math.min(20, (int)Math.ceil(diff.method_1033() * 3.5D)));
        for (int i = 0; i <= steps; i++) {
            double progress = i / (double)steps;
            class_243 point = start.method_1019(diff.method_1021(progress));
            world.method_14199(dust, point.field_1352, point.field_1351, point.field_1350, 1, spread, spread, spread, 0.0D);
        }
    }

    private static void spawnHakaiPalmBurst(class_3218 world, class_243 center, class_2390 outer, class_2390 inner, double radiusScale, float chargeScale) {
        // The ray count rises with charge but is capped at 18 + 26 = 44.
        int rays = 18 + Math.min(26, (int)(chargeScale * 4.0F));
        double radius = 3.0D + radiusScale * 1.7D;
        for (int i = 0; i < rays; i++) {
            double yaw = (Math.PI * 2.0D * i) / rays;
            // Pitch cycles through -0.36..0.36 radians every five rays so the burst is not flat.
            double pitch = (i % 5 - 2) * 0.18D;
            class_243 dir = new class_243(Math.cos(yaw) * Math.cos(pitch), Math.sin(pitch) * 0.65D, Math.sin(yaw) * Math.cos(pitch));
            class_243 end = center.method_1019(dir.method_1029().method_1021(radius + (i % 4) * 0.55D));
            spawnLinkLine(world, center, end, outer, 0.05D + chargeScale * 0.01D);
            world.method_14199(inner, end.field_1352, end.field_1351, end.field_1350, 3, 0.2D, 0.2D, 0.2D, 0.01D);
        }
        world.method_14199(outer, center.field_1352, center.field_1351, center.field_1350, 60, 0.45D + radiusScale * 0.2D, 0.45D + radiusScale * 0.2D, 0.45D + radiusScale * 0.2D, 0.02D);
        world.method_14199(class_2398.field_11216, center.field_1352, center.field_1351, center.field_1350, 48, 0.55D + radiusScale * 0.18D, 0.55D + radiusScale * 0.18D, 0.55D + radiusScale * 0.18D, 0.03D);
    }

    public static void executeTeleport(class_1657 player) {
        int form = getActiveForm(player);
        // Forms 0 and 1 cannot teleport; form 0 returns silently and only form 1 gets the message.
        if (form < 2) {
            if (form > 0) {
                player.method_7353(class_2561.method_43470("§cInstant Transmission requires Super Saiyan God or higher!"), true);
            }
            return;
        }
        class_1937 world = player.method_37908();
        // Only the server side moves the player and spawns particles.
        if (world.field_9236 || !(world instanceof class_3218 serverWorld)) {
            return;
        }
        // The 192 cap always wins, so every form reaches at most 192 blocks regardless of the 320
        // or 220 branch.
        double range = Math.min(192.0D, form >= 6 ? 320.0D : 220.0D);
        class_243 eyePos = player.method_33571();
        class_243 lookVec = player.method_5828(1.0F);
        class_3965 hitResult = world.method_17742(new class_3959(eyePos, eyePos.method_1019(lookVec.method_1021(range)), class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player));
        // On a block hit the target is the centre of the neighbouring block on the struck face, so
        // the player lands in front of the surface rather than inside it; on a miss it is the far
        // end of the ray.
        class_243 desiredPos = hitResult.method_17783() != class_239.class_240.field_1333 ? class_243.method_24953(hitResult.method_17777().method_10093(hitResult.method_17780())) : eyePos.method_1019(lookVec.method_1021(range));
        class_243 teleportPos = findSafeTeleportPos(serverWorld, desiredPos, player);
        class_2390 dust = getFormDust(form);
        serverWorld.method_14199(dust, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), 160, 1.5D, 1.5D, 1.5D, 0.1D);
        serverWorld.method_14199(class_2398.field_23190, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), 120, 1.0D, 1.0D, 1.0D, 0.08D);
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), SaiyanAscensionGui.TELEPORT_SOUND, class_3419.field_15248, 0.95f, 1.1f);
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), SaiyanAscensionGui.ABILITY_CHARGE_SOUND, class_3419.field_15248, 0.28f, 1.45f);
        // Departure effects play before the move and arrival effects after it, so each set appears
        // at its own location.
        player.method_20620(teleportPos.field_1352, teleportPos.field_1351, teleportPos.field_1350);
        serverWorld.method_14199(dust, teleportPos.field_1352, teleportPos.field_1351 + 1.0D, teleportPos.field_1350, 160, 1.5D, 1.5D, 1.5D, 0.1D);
        serverWorld.method_14199(class_2398.field_23190, teleportPos.field_1352, teleportPos.field_1351 + 1.0D, teleportPos.field_1350, 120, 1.0D, 1.0D, 1.0D, 0.08D);
        world.method_43128(null, teleportPos.field_1352, teleportPos.field_1351, teleportPos.field_1350, SaiyanAscensionGui.TELEPORT_SOUND, class_3419.field_15248, 1.0f, form >= 6 ? 1.5f : 1.25f);
        world.method_43128(null, teleportPos.field_1352, teleportPos.field_1351, teleportPos.field_1350, SaiyanAscensionGui.ABILITY_EXPLOSION_SOUND, class_3419.field_15248, 0.2f, 1.7f);
        player.method_7353(class_2561.method_43470("§d✦ Instant Transmission! ✦"), true);
    }

    public static void executeDimensionShift(class_1657 player) {
        // Switching dimension needs a server player, so client calls do nothing.
        if (!(player instanceof class_3222 serverPlayer)) {
            return;
        }
        class_1799 stack = findSaiyanItem(player);
        // Without the item there is nothing to record the target dimension in, so the shift is
        // cancelled.
        if (stack.method_7960()) {
            return;
        }
        class_2487 nbt = stack.method_7948();
        class_5321<class_1937> currentWorldKey = player.method_37908().method_27983();
        // Toggles between the End and the Overworld
        class_5321<class_1937> targetKey = currentWorldKey == class_1937.field_25181 ? class_1937.field_25179 : class_1937.field_25181;
        // The index is written before the target world is checked, so it stays updated even if
        // that world is missing and the shift stops.
        nbt.method_10569("DimensionIndex", targetKey == class_1937.field_25181 ? 0 : 1);
        class_3218 targetWorld = serverPlayer.method_5682().method_3847(targetKey);
        if (targetWorld == null) {
            return;
        }
        class_2338 spawn = targetWorld.method_43126();
        // The search starts one block above the target world's spawn block.
        class_243 desiredPos = class_243.method_24955(spawn).method_1031(0.0D, 1.0D, 0.0D);
        class_243 pos = findSafeTeleportPos(targetWorld, desiredPos, player);
        player.method_37908().method_43128(
            null,
            player.method_23317(),
            player.method_23318(),
            player.method_23321(),
            SaiyanAscensionGui.HEAVENLY_ASCENSION_SOUND,
            class_3419.field_15248,
            0.95f,
            0.95f
        );
        player.method_37908().method_43128(
            null,
            player.method_23317(),
            player.method_23318(),
            player.method_23321(),
            SaiyanAscensionGui.TELEPORT_SOUND,
            class_3419.field_15248,
            0.4f,
            0.82f
        );
        // The world switch is followed by a position set in that world, which places the player at
        // the safe spot instead of wherever the switch leaves them.
        serverPlayer.method_5731(targetWorld);
        serverPlayer.method_14251(targetWorld, pos.field_1352, pos.field_1351, pos.field_1350, serverPlayer.method_36454(), serverPlayer.method_36455());
        targetWorld.method_14199(getFormDust(getActiveForm(player)), pos.field_1352, pos.field_1351 + 1.0D, pos.field_1350, 220, 2.0D, 2.0D, 2.0D, 0.12D);
        targetWorld.method_14199(class_2398.field_23190, pos.field_1352, pos.field_1351 + 1.0D, pos.field_1350, 160, 1.5D, 1.5D, 1.5D, 0.12D);
        targetWorld.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, SaiyanAscensionGui.HEAVENLY_ASCENSION_SOUND, class_3419.field_15248, 1.05f, 1.08f);
        targetWorld.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, SaiyanAscensionGui.ABILITY_EXPLOSION_SOUND, class_3419.field_15248, 0.3f, 1.38f);
        serverPlayer.method_7353(class_2561.method_43470("§d§lDimension Shift: " + getDimensionName(targetKey)), true);
    }

    private static String getDimensionName(class_5321<class_1937> key) {
        if (key == class_1937.field_25181) {
            return "The End";
        }
        return "Overworld";
    }

    private static class_243 getLookTarget(class_3218 world, class_1657 player, double range) {
        class_243 eyePos = player.method_33571();
        class_243 lookVec = player.method_5828(1.0F);
        class_3965 hitResult = world.method_17742(new class_3959(eyePos, eyePos.method_1019(lookVec.method_1021(range)), class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player));
        // Unlike the teleport target, this returns the struck block's own center rather than the
        // block in front of it.
        return hitResult.method_17783() != class_239.class_240.field_1333 ? class_243.method_24953(hitResult.method_17777()) : eyePos.method_1019(lookVec.method_1021(range));
    }

    private static class_243 getGroundedLookTarget(class_3218 world, class_1657 player, double range) {
        class_243 eyePos = player.method_33571();
        class_243 lookVec = player.method_5828(1.0F).method_1029();
        class_243 forwardTarget = getLookTarget(world, player, range);
        // The ray runs from 64 above to 96 below the forward target to find the ground under it
        // even when the first hit is a wall or overhang.
        class_3965 downward = world.method_17742(new class_3959(forwardTarget.method_1031(0.0D, 64.0D, 0.0D), forwardTarget.method_1031(0.0D, -96.0D, 0.0D), class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player));
        if (downward.method_17783() != class_239.class_240.field_1333) {
            return clampImpactToGround(downward.method_17784(), eyePos, world);
        }
        return clampImpactToGround(getAbilityImpactPos(world, player, eyePos, lookVec, range), eyePos, world);
    }

    private static class_243 getStableCircularImpactPos(class_3218 world, class_1657 player, double range) {
        class_243 grounded = getGroundedLookTarget(world, player, range);
        return normalizeCircularImpact(world, grounded);
    }

    // Averages the surface height over a 5x5 column area around the center
    private static class_243 normalizeCircularImpact(class_3218 world, class_243 center) {
        int baseX = (int)Math.floor(center.field_1352);
        int baseZ = (int)Math.floor(center.field_1350);
        double total = 0.0D;
        int samples = 0;
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                // Five by five gives 25 height samples; the Math.max guard below is only a
                // fallback, since samples is always 25.
                total += world.method_8624(class_2902.class_2903.field_13203, baseX + x, baseZ + z);
                samples++;
            }
        }
        double avgY = total / Math.max(1, samples);
        // The result is centered on its block and lifted 0.6 above the average surface.
        return new class_243(baseX + 0.5D, avgY + 0.6D, baseZ + 0.5D);
    }

    private static class_243 getAbilityImpactPos(class_3218 world, class_1657 player, class_243 origin, class_243 direction, double range) {
        class_243 normalizedDirection = direction.method_1029();
        class_243 forwardEnd = origin.method_1019(normalizedDirection.method_1021(range));
        class_3965 forwardHit = world.method_17742(new class_3959(origin, forwardEnd, class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player));
        class_243 candidate = forwardHit.method_17783() != class_239.class_240.field_1333 ? forwardHit.method_17784() : forwardEnd;
        // Steep looks above 0.85 vertical skip the ground probe, because a shot aimed at the floor
        // or sky already hits where it should.
        if (forwardHit.method_17783() != class_239.class_240.field_1333 && Math.abs(normalizedDirection.field_1351) <= 0.85D) {
            class_243 justPastHit = candidate.method_1019(normalizedDirection.method_1021(0.4D));
            class_3965 downwardHit = world.method_17742(new class_3959(justPastHit.method_1031(0.0D, 48.0D, 0.0D), justPastHit.method_1031(0.0D, -96.0D, 0.0D), class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player));
            // The drop point is only taken when it is at most 2 blocks above the forward hit, so a
            // probe landing on a higher roof is ignored.
            if (downwardHit.method_17783() != class_239.class_240.field_1333 && downwardHit.method_17784().field_1351 <= candidate.field_1351 + 2.0D) {
                candidate = downwardHit.method_17784();
            }
        }
        return clampImpactToGround(candidate, origin, world);
    }

    private static class_243 clampImpactToGround(class_243 pos, class_243 origin, class_3218 world) {
        int groundY = world.method_8624(class_2902.class_2903.field_13203, (int)Math.floor(pos.field_1352), (int)Math.floor(pos.field_1350));
        // The result never sits more than 0.6 above the highest block in that column, never below
        // one block over the world bottom, and never more than 224 above the origin.
        double groundedY = Math.min(pos.field_1351, groundY + 0.6D);
        groundedY = Math.max(groundedY, world.method_31607() + 1.0D);
        if (groundedY > origin.field_1351 + 224.0D) {
            groundedY = origin.field_1351 + 224.0D;
        }
        return new class_243(pos.field_1352, groundedY, pos.field_1350);
    }

    private static void damageBeam(class_3218 world, class_1657 player, class_243 start, class_243 lookVec, double range, double radius, float damage, double knockback) {
        class_243 end = start.method_1019(lookVec.method_1021(range));
        // The box is only a coarse prefilter around the beam; the exact distance checks follow.
        class_238 beamBox = new class_238(Math.min(start.field_1352, end.field_1352) - radius, Math.min(start.field_1351, end.field_1351) - radius, Math.min(start.field_1350, end.field_1350) - radius, Math.max(start.field_1352, end.field_1352) + radius, Math.max(start.field_1351, end.field_1351) + radius, Math.max(start.field_1350, end.field_1350) + radius);
        List<class_1309> entities = world.method_8390(class_1309.class, beamBox, e -> e != player);
        int affected = 0;
        for (class_1309 entity : entities) {
            // At most 48 entities are damaged per beam, in whatever order the query returns them.
            if (affected >= 48) {
                break;
            }
            class_243 entityPos = entity.method_19538().method_1031(0.0D, entity.method_17682() / 2.0D, 0.0D);
            class_243 toEntity = entityPos.method_1020(start);
            // This projection is a distance along the beam only when lookVec has unit length;
            // entities behind the start or beyond the range are skipped.
            double projection = toEntity.method_1026(lookVec);
            if (projection <= 0.0D || projection >= range) {
                continue;
            }
            class_243 closestPoint = start.method_1019(lookVec.method_1021(projection));
            // Only entities whose body center lies within radius of the beam axis are hit.
            if (entityPos.method_1022(closestPoint) > radius) {
                continue;
            }
            entity.method_5643(player.method_48923().method_48802(player), damage);
            // The knockback is horizontal along the beam and adds a fixed upward push of 1.0.
            entity.method_5762(lookVec.field_1352 * knockback, 1.0D, lookVec.field_1350 * knockback);
            // This marks the velocity as changed so the knockback is sent to clients.
            entity.field_6007 = true;
            affected++;
        }
    }
}
