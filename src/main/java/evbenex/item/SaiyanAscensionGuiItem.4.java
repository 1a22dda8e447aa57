package evbenex.item;

import java.util.List;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import org.joml.Vector3f;

import evbenex.SaiyanAscensionGui;

/**
 * Item that keeps the state of its timed abilities (Ultra Hakai, Omni Judgment, Ultra Ego
 * adaptation) in the held stack's NBT tag, so the state moves with the stack.
 */
public class SaiyanAscensionGuiItem extends class_1792 {

/**
 * Runs once per server tick while Ultra Hakai is active: it grows the black hole, pulls every
 * living entity within 2000 blocks, and sets off the finale after the end tick.
 */
private static void processUltraHakai(class_3218 world, class_1657 player, class_1799 stack) {
    class_2487 tag = stack.method_7948();
    if (!tag.method_10577("UltraHakaiActive")) {
        return;
    } else {
        long currentTick = world.method_8510();
        long endTick = tag.method_10537("UltraHakaiEndTick");
        // The comparison is strict, so the end tick itself still gets a normal pull pass, and the
        // detonation runs on the first tick after it.
        if (currentTick > endTick) {
            finishUltraHakai(world, player, stack);
            return;
        } else {
            long lastProcessedTick = tag.method_10537("UltraHakaiLastTick");
            // The stored last tick stops a second call in the same tick from pulling twice and
            // counting the same entities twice, for example when more than one stack or caller
            // processes it.
            if (currentTick == lastProcessedTick) {
                return;
            } else {
                tag.method_10544("UltraHakaiLastTick", currentTick);

                class_243 center = new class_243(
                        tag.method_10574("UltraHakaiCenterX"),
                        tag.method_10574("UltraHakaiCenterY"),
                        tag.method_10574("UltraHakaiCenterZ")
                );

                // Base radius is floored at 10, so a missing or zero value still makes a usable
                // black hole.
                double baseRadius = Math.max(10.0D, tag.method_10574("UltraHakaiBaseRadius"));
                int pullCount = Math.max(0, tag.method_10550("UltraHakaiPullCount"));
                // The black hole grows with every entity it has swallowed, up to a fixed cap
                double growth = Math.min(60.0D, pullCount * 0.2D);
                // Example: base 10 with 150 swallowed gives growth 30 and radius 40. Growth is
                // capped at 60 and the radius at 70, so a large base stops at 70 regardless of
                // growth.
                double radius = Math.min(70.0D, baseRadius + growth);
                // Radius and growth are written back so the finale can read the last radius used
                // here.
                tag.method_10549("UltraHakaiRadius", radius);
                tag.method_10549("UltraHakaiGrowth", growth);

                spawnUltraHakaiBlackHoleVisual(world, center, baseRadius, radius, pullCount, false);

                // The pull box spans 4000 blocks on each horizontal axis and 1024 vertically, far
                // wider than the radius. Only entities in loaded chunks are returned.
                class_238 pullArea = new class_238(
                        center.field_1352 - 2000.0D,
                        center.field_1351 - 512.0D,
                        center.field_1350 - 2000.0D,
                        center.field_1352 + 2000.0D,
                        center.field_1351 + 512.0D,
                        center.field_1350 + 2000.0D
                );

                List<class_1309> targets = world.method_8390(
                        class_1309.class,
                        pullArea,
                        entity -> entity != player && entity.method_5805()
                );

                int newPulls = 0;
                for (class_1309 target : targets) {
                    class_243 diff = center.method_1020(target.method_19538());
                    // Distance is floored at 1 so the strength math stays finite. The direction is
                    // normalized from the raw difference, though, so an entity sitting exactly at
                    // the center gets a zero vector.
                    double distance = Math.max(1.0D, diff.method_1033());
                    class_243 pullDirection = diff.method_1029();
                    // Strength falls off linearly with distance and is capped at 48. Example: at
                    // 100 blocks it is 3.4 + 1900*0.018 = 37.6, at 2000 or more it is 3.4, and at
                    // 1 block it reaches the cap.
                    double strength = Math.min(48.0D, 3.4D + Math.max(0.0D, 2000.0D - Math.min(2000.0D, distance)) * 0.018D);
                    class_243 pull = pullDirection.method_1021(strength);
                    // The vertical pull is amplified, and an extra upward lift is always added:
                    // 2.2 below the center and 1.2 above it. Entities are drawn up toward the core
                    // and are not left to sit on the ground.
                    target.method_5762(pull.field_1352, pull.field_1351 * 1.9D + (target.method_23318() < center.field_1351 ? 2.2D : 1.2D), pull.field_1350);
                    // Marks the velocity change so it reaches clients, and player velocity is not
                    // lost.
                    target.field_6007 = true;

                    // An entity within the radius plus 5.5 counts as swallowed on every tick it
                    // stays there, so one entity keeps adding to the pull count.
                    if (distance <= radius + 5.5D) {
                        newPulls++;
                        world.method_14199(
                                class_2398.field_11216,
                                target.method_23317(),
                                target.method_23323(0.5D),
                                target.method_23321(),
                                8,
                                0.2D,
                                0.35D,
                                0.2D,
                                0.03D
                        );
                        world.method_14199(
                                new class_2390(new Vector3f(0.02F, 0.02F, 0.02F), 1.9F),
                                target.method_23317(),
                                target.method_23323(0.5D),
                                target.method_23321(),
                                10,
                                0.15D,
                                0.25D,
                                0.15D,
                                0.005D
                        );
                    }
                }

                if (newPulls > 0) {
                    tag.method_10569("UltraHakaiPullCount", pullCount + newPulls);
                }

                // Terrain is eroded only every 8th tick because each pass breaks blocks and sends
                // block updates.
                if (currentTick % 8L == 0L) {
                    slowBlackHoleTerrain(world, player, center, radius);
                }
            }
        }
    }
}


/**
 * Picks 24 jittered points on a ring between 55% and 100% of the radius, and breaks at most one
 * block per point from the top two blocks under the surface heightmap.
 */
private static void slowBlackHoleTerrain(class_3218 world, class_1657 player, class_243 center, double radius) {
    int broken = 0;
    int samples = 24;
    for (int i = 0; i < samples; i++) {
        double angle = (Math.PI * 2.0D * i / samples) + world.field_9229.method_43058() * 0.35D;
        double sampleRadius = Math.max(2.5D, radius * (0.55D + world.field_9229.method_43058() * 0.45D));
        int x = (int) Math.floor(center.field_1352 + Math.cos(angle) * sampleRadius);
        int z = (int) Math.floor(center.field_1350 + Math.sin(angle) * sampleRadius);
        int y = world.method_8624(class_2902.class_2903.field_13203, x, z) - 1;

        for (int d = 0; d < 2; d++) {
            class_2338 pos = new class_2338(x, y - d, z);
            class_2680 state = world.method_8320(pos);
            // Skips air, bedrock, blocks in the tag checked here, and unbreakable blocks (negative
            // hardness).
            if (state.method_26215()
                    || state.method_27852(class_2246.field_9987)
                    || state.method_26164(class_3481.field_15475)
                    || state.method_26214(world, pos) < 0.0F) {
                continue;
            }
            // Passing false to the break call means no drops, and the player is given as the
            // breaker. The inner loop breaks after the first success so only one block goes per
            // sample.
            if (world.method_8651(pos, false, player)) {
                broken++;
                world.method_14199(class_2398.field_11216, pos.method_10263() + 0.5D, pos.method_10264() + 0.5D, pos.method_10260() + 0.5D, 6, 0.18D, 0.18D, 0.18D, 0.02D);
                break;
            }
        }
    }

    if (broken > 0) {
        // XP is granted only when something actually broke, scaled by the number of blocks.
        awardBlockDestructionXp(player, findSaiyanItem(player), broken);
    }
}


/**
 * Detonation: reads the saved center and radius, runs the effects, damage and terrain steps in
 * order, then clears the state so the next tick returns early.
 */
private static void finishUltraHakai(class_3218 world, class_1657 player, class_1799 stack) {
    class_2487 tag = stack.method_7948();
    class_243 center = new class_243(
            tag.method_10574("UltraHakaiCenterX"),
            tag.method_10574("UltraHakaiCenterY"),
            tag.method_10574("UltraHakaiCenterZ")
    );

    int pullCount = Math.max(0, tag.method_10550("UltraHakaiPullCount"));
    // Falls back to a radius rebuilt from the pull count when the stored one is smaller. The 68
    // cap here differs from the 60 cap used while growing.
    double radius = Math.max(tag.method_10574("UltraHakaiRadius"), 10.0D + Math.min(68.0D, pullCount * 0.2D));

    float detonationDamage = Math.max(8.5070587E37F, 1E12F);
    // Example: radius 40 with 150 pulls gives a blast of 260 + 300 + 270 = 830 blocks. The
    // pull-count part is capped at 1400.
    double blastRadius = 260.0D + radius * 7.5D + Math.min(1400.0D, pullCount * 1.8D);

    // Crater radius always falls between 60 and 64, because the cap of 64 overrides most of the
    // 24-block bonus.
    int craterRadius = Math.min(64, 60 + (int) Math.min(24.0D, radius * 0.40D + pullCount * 0.03D));
    // Crater depth ranges from 100 to 220.
    int craterDepth = 100 + (int) Math.min(120.0D, radius * 0.8D + pullCount * 0.08D);

    class_2390 outer = new class_2390(new org.joml.Vector3f(0.48F, 0.0F, 0.82F), 7.5F);
    class_2390 inner = new class_2390(new org.joml.Vector3f(1.0F, 0.40F, 1.0F), 5.6F);
    class_2390 voidDust = new class_2390(new org.joml.Vector3f(0.02F, 0.02F, 0.02F), 6.3F);

    world.method_43128(null, center.field_1352, center.field_1351, center.field_1350,
            SaiyanAscensionGui.ULTRA_HAKAI_SOUND, class_3419.field_15248, 1.8F, 0.45F);
    world.method_43128(null, center.field_1352, center.field_1351, center.field_1350,
            SaiyanAscensionGui.ABILITY_EXPLOSION_SOUND, class_3419.field_15248, 2.0F, 0.35F);

    spawnUltraHakaiBlackHoleVisual(world, center, 10.0D, radius, pullCount, false);
    spawnUltraHakaiFinalExplosion(world, center, radius, blastRadius, outer, inner, voidDust, pullCount);
    // The blast damages and knocks back within blastRadius. Knockback starts at 90 + 1.8 × radius
    // at the center.
    annihilateUltraHakaiTargets(world, player, center, blastRadius, detonationDamage, 90.0D + radius * 1.8D);
    carveMegaCrater(world, center, craterRadius, craterDepth, player);
    crushTerrainPulse(world, center, craterRadius, player);
    evaporateTerrainBurst(world, center, outer, 20.0D + radius, true);

    // The tag is cleared last so the carving steps above still ran with a valid state.
    clearUltraHakai(tag);
}


private static void spawnUltraHakaiFinalExplosion(class_3218 world, class_243 center, double blackHoleRadius, double blastRadius, class_2390 outer, class_2390 inner, class_2390 voidDust, int pullCount) {
    // The visual radius is held between 48 and 240 regardless of blast size, which bounds how many
    // particles the rings and columns place.
    double visualRadius = Math.min(240.0D, Math.max(48.0D, blackHoleRadius * 2.6D));
    spawnHighDetailDetonation(world, center, outer, inner, 42.0D + blackHoleRadius * 1.8D, 26.0D + blackHoleRadius, 4.4D);
    world.method_14199(voidDust, center.field_1352, center.field_1351, center.field_1350, 900, blackHoleRadius * 0.7D, blackHoleRadius * 0.7D, blackHoleRadius * 0.7D, 0.05D);
    world.method_14199(class_2398.field_17909, center.field_1352, center.field_1351, center.field_1350, 120, 3.5D, 3.5D, 3.5D, 0.0D);
    world.method_14199(class_2398.field_11221, center.field_1352, center.field_1351, center.field_1350, 24, 6.0D, 6.0D, 6.0D, 0.0D);

    int rings = 14;
    for (int ring = 1; ring <= rings; ring++) {
        // The rings are evenly spaced out to the visual radius, and their sample count grows by 20
        // per ring: 84 up to 344.
        double ringRadius = visualRadius * ring / rings;
        int samples = 64 + ring * 20;
        for (int i = 0; i < samples; i++) {
            double angle = Math.PI * 2.0D * i / samples;
            double x = center.field_1352 + Math.cos(angle) * ringRadius;
            double z = center.field_1350 + Math.sin(angle) * ringRadius;
            world.method_14199(outer, x, center.field_1351 + 1.0D, z, 5, 0.45D, 10.0D, 0.45D, 0.03D);
            world.method_14199(inner, x, center.field_1351 + 1.0D, z, 3, 0.30D, 7.0D, 0.30D, 0.02D);
            if (((i + ring) % 3) == 0) {
                world.method_14199(voidDust, x, center.field_1351 + 0.5D, z, 2, 0.15D, 3.2D, 0.15D, 0.01D);
            }
        }
    }

    // Column count is 1200 plus 3 per pull, capped at 3600 in total.
    int columns = 1200 + Math.min(2400, pullCount * 3);
    for (int i = 0; i < columns; i++) {
        double angle = world.field_9229.method_43058() * Math.PI * 2.0D;
        // Taking the square root of a uniform value spreads the columns evenly over the disc's
        // area instead of bunching them at the center.
        double distance = Math.sqrt(world.field_9229.method_43058()) * visualRadius;
        double x = center.field_1352 + Math.cos(angle) * distance;
        double z = center.field_1350 + Math.sin(angle) * distance;
        world.method_14199(outer, x, center.field_1351 - 2.0D, z, 8, 0.60D, 20.0D, 0.60D, 0.035D);
        world.method_14199(inner, x, center.field_1351 - 1.0D, z, 6, 0.45D, 14.0D, 0.45D, 0.025D);
        if ((i % 2) == 0) {
            world.method_14199(class_2398.field_11237, x, center.field_1351, z, 4, 0.35D, 8.0D, 0.35D, 0.015D);
        }
    }

    // The shockwave ring sits at 22% of the blast radius, capped at 320 blocks.
    double shockwaveRadius = Math.min(320.0D, blastRadius * 0.22D);
    int shockwavePoints = 320;
    for (int i = 0; i < shockwavePoints; i++) {
        double angle = Math.PI * 2.0D * i / shockwavePoints;
        double x = center.field_1352 + Math.cos(angle) * shockwaveRadius;
        double z = center.field_1350 + Math.sin(angle) * shockwaveRadius;
        world.method_14199(class_2398.field_11204, x, center.field_1351 + 0.2D, z, 8, 0.6D, 0.4D, 0.6D, 0.02D);
        world.method_14199(outer, x, center.field_1351 + 0.6D, z, 4, 0.25D, 0.25D, 0.25D, 0.015D);
    }
}


/**
 * Hits every living entity except the player inside a sphere of the given radius. The box query is
 * then narrowed by squared distance.
 */
private static void annihilateUltraHakaiTargets(class_3218 world, class_1657 player, class_243 center, double radius, float damage, double knockback) {
    class_238 area = new class_238(
            center.field_1352 - radius,
            center.field_1351 - radius,
            center.field_1350 - radius,
            center.field_1352 + radius,
            center.field_1351 + radius,
            center.field_1350 + radius
    );

    List<class_1309> targets = world.method_8390(
            class_1309.class,
            area,
            entity -> entity != player && entity.method_5805()
    );

    for (class_1309 target : targets) {
        if (target.method_5707(center) > radius * radius) {
            continue;
        }

        class_243 push = target.method_19538().method_1020(center);
        double distance = Math.max(0.5D, push.method_1033());
        // Knockback falls linearly to zero at the edge but never below 2, and 1.5 of upward lift
        // is always added.
        class_243 impulse = push.method_1029().method_1021(Math.max(2.0D, knockback * (1.0D - Math.min(1.0D, distance / radius))));
        target.method_18799(target.method_18798().method_1031(impulse.field_1352, impulse.field_1351 + 1.5D, impulse.field_1350));
        target.field_6007 = true;
        // Resetting the hurt and invulnerability timers lets the three hits below land in the same
        // tick and not be absorbed by damage cooldown.
        target.field_6008 = 0;
        target.field_6235 = 0;

        // Damage goes through three separate sources, so an entity immune to one type still gets
        // the others.
        target.method_5643(player.method_48923().method_48829(), damage);
        target.method_5643(player.method_48923().method_48819(player, player), damage);
        target.method_5643(player.method_48923().method_48831(), damage);
        // Health is then forced to zero and the entity is killed outright, whatever the damage
        // did.
        target.method_6033(0.0F);
        target.method_5768();
    }
}


/**
 * Draws the black hole: a layered core sphere, four counter-rotating aura bands, and two shells.
 * The rotation comes from the world tick, so the visual spins on successive calls.
 */
private static void spawnUltraHakaiBlackHoleVisual(class_3218 world, class_243 center, double coreRadius, double auraRadius, int pullCount, boolean initialBurst) {
    class_2390 voidDust = new class_2390(new org.joml.Vector3f(0.02F, 0.02F, 0.02F), 3.8F);
    class_2390 purpleOuter = new class_2390(new org.joml.Vector3f(0.48F, 0.0F, 0.82F), 4.8F);
    class_2390 purpleInner = new class_2390(new org.joml.Vector3f(0.95F, 0.35F, 1.0F), 3.4F);

    // The aura stays at least 2 blocks outside the core and widens by up to 18 with the pull
    // count.
    double expandedAura = Math.max(coreRadius + 2.0D, auraRadius + Math.min(18.0D, pullCount * 0.08D));

    world.method_14199(voidDust, center.field_1352, center.field_1351, center.field_1350, initialBurst ? 240 : 190, coreRadius * 0.16D, coreRadius * 0.16D, coreRadius * 0.16D, 0.002D);
    world.method_14199(class_2398.field_11251, center.field_1352, center.field_1351, center.field_1350, initialBurst ? 80 : 56, coreRadius * 0.12D, coreRadius * 0.12D, coreRadius * 0.12D, 0.001D);

    int coreLayers = 7;
    for (int layer = 0; layer < coreLayers; layer++) {
        // Seven layers span from −core to +core in height. Each layer's ring radius follows the
        // sphere's cross-section.
        double layerY = center.field_1351 - coreRadius + 2.0D * coreRadius * layer / Math.max(1, coreLayers - 1);
        double horizontalRadius = Math.sqrt(Math.max(0.0D, coreRadius * coreRadius - Math.pow(layerY - center.field_1351, 2.0D)));
        int samples = Math.max(48, 72 + layer * 18);

        for (int i = 0; i < samples; i++) {
            double angle = (Math.PI * 2.0D * i / samples) + world.method_8510() * 0.03D * (layer % 2 == 0 ? 1 : -1);
            // The modulo 11 term spreads the points between 25% and 100% of the layer radius, so
            // the core fills in and is not a hollow ring.
            double distance = horizontalRadius * (0.25D + 0.75D * ((double) (i % 11) / 10.0D));
            double px = center.field_1352 + Math.cos(angle) * distance;
            double pz = center.field_1350 + Math.sin(angle) * distance;
            world.method_14199(voidDust, px, layerY, pz, 2, 0.02D, 0.02D, 0.02D, 0.0D);
        }
    }

    int auraBands = 4;
    for (int band = 0; band < auraBands; band++) {
        double bandRadius = expandedAura * (0.70D + band * 0.22D);
        int samples = 42 + band * 20;

        for (int i = 0; i < samples; i++) {
            double angle = (Math.PI * 2.0D * i / samples) + world.method_8510() * 0.035D * (band % 2 == 0 ? 1 : -1);
            double yOffset = Math.sin(angle * 2.0D + band) * (1.4D + band * 0.4D);
            double px = center.field_1352 + Math.cos(angle) * bandRadius;
            double pz = center.field_1350 + Math.sin(angle) * bandRadius;
            world.method_14199(purpleOuter, px, center.field_1351 + yOffset, pz, 1, 0.08D, 0.08D, 0.08D, 0.0D);
            if ((i % 2) == 0) {
                world.method_14199(class_2398.field_11216, px, center.field_1351 + yOffset * 0.8D, pz, 1, 0.06D, 0.06D, 0.06D, 0.0D);
            }
        }
    }

    spawnBallShell(world, center.field_1352, center.field_1351, center.field_1350, expandedAura, purpleOuter, 54, world.method_8510() * 0.08D);
    spawnBallShell(world, center.field_1352, center.field_1351, center.field_1350, expandedAura * 0.72D, purpleInner, 38, -world.method_8510() * 0.11D);

    if (!initialBurst) {
        world.method_14199(class_2398.field_11249, center.field_1352, center.field_1351, center.field_1350, 18, expandedAura * 0.30D, expandedAura * 0.30D, expandedAura * 0.30D, 0.01D);
    }
}


/**
 * Zeroes every stored value so a new activation does not inherit the old growth or tick.
 */
private static void clearUltraHakai(class_2487 tag) {
    tag.method_10556("UltraHakaiActive", false);
    tag.method_10544("UltraHakaiEndTick", 0L);
    tag.method_10544("UltraHakaiLastTick", 0L);
    tag.method_10549("UltraHakaiRadius", 0.0D);
    tag.method_10549("UltraHakaiGrowth", 0.0D);
    tag.method_10549("UltraHakaiBaseRadius", 0.0D);
    tag.method_10569("UltraHakaiPullCount", 0);
}


public static void applyUltraEgoAdaptation(class_1657 player, class_1282 source, float amount) {
    // Adaptation is only recorded on the server and only for positive damage.
    if (player.method_37908().field_9236 || amount <= 0.0F) {
        return;
    }

    class_1799 stack = findSaiyanItem(player);
    if (stack.method_7960()) {
        return;
    }

    String key = "UltraEgoAdapt_" + getDamageAdaptationCategory(source);
    class_2487 tag = stack.method_7948();
    double current = tag.method_10574(key);
    // Each hit adds 0.25% of the damage, clamped to between 3% and 12%, and the total per category
    // is capped at 80%. Example: 20 damage adds 0.05.
    double next = Math.min(0.8D, current + Math.max(0.03D, Math.min(0.12D, amount * 0.0025D)));
    tag.method_10549(key, next);

    if (player.method_37908() instanceof class_3218 serverWorld) {
        serverWorld.method_14199(new class_2390(new org.joml.Vector3f(0.92F, 0.35F, 1.0F), 1.8F), player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), 16, 0.4D, 0.7D, 0.4D, 0.02D);
        serverWorld.method_14199(class_2398.field_11216, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), 10, 0.35D, 0.55D, 0.35D, 0.02D);
    }
}


public static float getUltraEgoAdaptedDamage(class_1657 player, class_1282 source, float amount) {
    // Only form 7 applies the reduction. Adaptation builds up in any form but only takes effect in
    // form 7.
    if (getActiveForm(player) != 7) {
        return amount;
    }

    class_1799 stack = findSaiyanItem(player);
    if (stack.method_7960()) {
        return amount;
    }

    String key = "UltraEgoAdapt_" + getDamageAdaptationCategory(source);
    double reduction = Math.max(0.0D, Math.min(0.8D, stack.method_7948().method_10574(key)));
    // Damage never drops below 0.25, even at full 80% adaptation.
    return (float) Math.max(0.25D, amount * (1.0D - reduction));
}


/**
 * The order matters: the projectile, fire and piercing tags win over the name checks, and a living
 * attacker maps to melee only after the poison and magic names.
 */
private static String getDamageAdaptationCategory(class_1282 source) {
    if (source.method_48789(net.minecraft.class_8103.field_42247)) {
        return "projectile";
    }

    if (source.method_48789(net.minecraft.class_8103.field_42246)) {
        return "fire";
    }

    if (source.method_48789(net.minecraft.class_8103.field_42241)) {
        return "piercing";
    }

    String name = source.method_5525();

    // The name is used here before the null check below.
    if (name.contains("poison") || name.contains("magic")) {
        return "poison_magic";
    }
    if (source.method_5529() instanceof class_1309) {
        return "melee";
    }

    // Any other source keeps its own name as the category, so each gets its own adaptation key.
    return name == null || name.isBlank() ? "generic" : name;
}


private static void startOmniJudgment(class_1657 player, class_243 center, double radius, double topY) {
    class_1799 stack = findSaiyanItem(player);
    if (stack.method_7960()) {
        return;
    }

    class_2487 tag = stack.method_7948();
    long now = player.method_37908().method_8510();

    tag.method_10556("OmniJudgmentActive", true);
    tag.method_10549("OmniJudgmentCenterX", center.field_1352);
    tag.method_10549("OmniJudgmentCenterY", center.field_1351);
    tag.method_10549("OmniJudgmentCenterZ", center.field_1350);
    tag.method_10549("OmniJudgmentRadius", radius);
    tag.method_10549("OmniJudgmentTopY", topY);
    tag.method_10544("OmniJudgmentEndTick", now + 60L);
    // Setting the last wave 5 ticks in the past lets the first wave fire on the next tick.
    tag.method_10544("OmniJudgmentLastWaveTick", now - 5L);
}


private static void processOmniJudgment(class_3218 world, class_1657 player, class_1799 stack) {
    class_2487 tag = stack.method_7948();
    if (!tag.method_10577("OmniJudgmentActive")) {
        return;
    }

    long now = world.method_8510();
    long endTick = tag.method_10537("OmniJudgmentEndTick");
    if (now > endTick) {
        clearOmniJudgment(tag);
        return;
    }

    long lastWave = tag.method_10537("OmniJudgmentLastWaveTick");
    // Waves fire at most once every 3 ticks, which makes about 20 waves over the 60-tick duration.
    if (now - lastWave < 3L) {
        return;
    }
    tag.method_10544("OmniJudgmentLastWaveTick", now);

    class_243 center = new class_243(
            tag.method_10574("OmniJudgmentCenterX"),
            tag.method_10574("OmniJudgmentCenterY"),
            tag.method_10574("OmniJudgmentCenterZ")
    );
    double radius = tag.method_10574("OmniJudgmentRadius");
    double topY = tag.method_10574("OmniJudgmentTopY");

    class_2390 white = new class_2390(new org.joml.Vector3f(1.0F, 1.0F, 1.0F), 3.0F);
    class_2390 accent = new class_2390(new org.joml.Vector3f(1.0F, 0.92F, 0.42F), 2.4F);

    spawnHeavenlySheet(world, center, radius, topY, white, accent);
    strikeJudgmentSnow(world, player, center, radius, topY, white, accent);
}


private static void clearOmniJudgment(class_2487 tag) {
    tag.method_10556("OmniJudgmentActive", false);
    tag.method_10544("OmniJudgmentEndTick", 0L);
    tag.method_10544("OmniJudgmentLastWaveTick", 0L);
}

}
