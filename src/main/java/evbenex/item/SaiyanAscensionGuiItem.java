/*
 * Runs a nine-form transformation item whose whole per-player state lives in the NBT compound of
 * the first matching stack that findSaiyanItem finds. That state covers form, Ki, total XP, the
 * charge start tick, the overlay colour and expiry, and two timed effects. Right-click moves the
 * stored form along the unlock ladder. method_7888 runs on a world-time schedule and reapplies
 * buffs, hair, flight and creative access, refills Ki, converts XP and advances the timed effects.
 * Static entry points begin and release charged attacks, teleport, shift dimension and fire Ki
 * blasts. A charged attack pays Ki and records the start tick first; the release then turns the
 * elapsed ticks into a form-specific blast that spawns particles, damages entities, breaks
 * terrain, sets the shared item cooldown and awards XP. The Ultra Hakai and Omni Judgment effects
 * outlive the cast: their center, radius and end tick are written to the stack, and later ticks
 * replay them until that end tick passes.
 */
package evbenex.item;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1510;
import net.minecraft.class_1528;
import net.minecraft.class_1588;
import net.minecraft.class_1656;
import net.minecraft.class_1657;
import net.minecraft.class_1674;
import net.minecraft.class_1680;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_5321;
import net.minecraft.class_8103;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

import evbenex.SaiyanAscensionGui;

/**
 * Item that stores its whole state in the stack's NBT compound and cycles through transformation
 * forms; every state change runs on the server only, and the client just renders what the server
 * syncs.
 *
 * Item that keeps the state of its timed abilities (Ultra Hakai, Omni Judgment, Ultra Ego
 * adaptation) in the held stack's NBT tag, so the state moves with the stack.
 */
public class SaiyanAscensionGuiItem extends class_1792 {

    /**
     * Form ids are indexes into FORM_NAMES and also the order getNextUnlockedForm walks with
     * (candidate + 1) % 9. Many formulas scale linearly with the id (aura radius, sound pitch,
     * ability XP, Ki-blast speed, cooldown), so renumbering a form changes its behaviour as well
     * as its label.
     */
    public static final int FORM_BASE = 0;
    public static final int FORM_SS = 1;
    public static final int FORM_SSG = 2;
    public static final int FORM_SSB = 3;
    public static final int FORM_LSS = 4;
    public static final int FORM_SSBE = 5;
    public static final int FORM_UI = 6;
    public static final int FORM_ULTRA_EGO = 7;
    public static final int FORM_OMNI_KING = 8;

    /**
     * Keys inside the stack's NBT compound. Every method that takes only a player reaches this
     * data through findSaiyanItem, so each key describes the first matching stack in inventory
     * order.
     */
    private static final String FORM_KEY = "Form";
    private static final String DIMENSION_INDEX_KEY = "DimensionIndex";
    private static final String ATTACK_CHARGING_KEY = "AttackCharging";
    private static final String ATTACK_CHARGE_START_KEY = "AttackChargeStart";
    private static final String ATTACK_CHARGE_HAND_KEY = "AttackChargeHand";
    private static final String LAST_AURA_SOUND_TICK_KEY = "LastAuraSoundTick";
    private static final String ABILITY_OVERLAY_COLOR_KEY = "AbilityOverlayColor";
    private static final String ABILITY_OVERLAY_EXPIRE_KEY = "AbilityOverlayExpire";
    private static final String LSS_ASCEND_START_Y_KEY = "LegendaryAscendStartY";
    private static final String OMNI_UNLOCKED_KEY = "OmniKingUnlocked";
    /**
     * These two keys form a pair for setOmniCreativeAccess. SavedCreativeMode snapshots the
     * player's field_7477 ability flag only when access turns on; OmniCreativeAccessActive marks
     * that a snapshot exists and must be restored.
     */
    private static final String CREATIVE_MODE_SAVED_KEY = "SavedCreativeMode";
    private static final String CREATIVE_ACCESS_ACTIVE_KEY = "OmniCreativeAccessActive";
    private static final String LAST_XP_HINT_TICK_KEY = "LastXpHintTick";
    /**
     * TotalSaiyanXp holds a double. The older int key is copied into it the first time getTotalXp
     * finds only the old key, and from then on the double key wins.
     */
    private static final String TOTAL_XP_KEY = "TotalSaiyanXp";
    private static final String LEGACY_TOTAL_XP_KEY = "TotalSaiyanXpInt";
    /**
     * Holds the tick of the last passive award. awardPassiveFormXp treats a stored 0 as never
     * awarded and pays at once.
     */
    private static final String LAST_PASSIVE_XP_TICK_KEY = "LastPassiveXpTick";
    private static final String KI_VALUE_KEY = "KiValue";
    /**
     * Boolean toggled from outside through setKiCharging. updateKiCharging only refills Ki while
     * it is true, and nothing in this class clears it by itself.
     */
    private static final String KI_CHARGING_KEY = "KiCharging";
    private static final String LAST_BASIC_KI_BLAST_TICK_KEY = "LastBasicKiBlastTick";
    private static final String LAST_KEYBOUND_KI_BLAST_TICK_KEY = "LastKeyboundKiBlastTick";
    private static final String LAST_VANILLA_XP_LEVEL_KEY = "LastVanillaXpLevel";
    /**
     * Omni Judgment state: an active flag, center, radius, top Y of the falling column, an
     * absolute end tick and the tick of the last wave. startOmniJudgment writes them and
     * processOmniJudgment reads them.
     */
    private static final String OMNI_JUDGMENT_ACTIVE_KEY = "OmniJudgmentActive";
    private static final String OMNI_JUDGMENT_CENTER_X_KEY = "OmniJudgmentCenterX";
    private static final String OMNI_JUDGMENT_CENTER_Y_KEY = "OmniJudgmentCenterY";
    private static final String OMNI_JUDGMENT_CENTER_Z_KEY = "OmniJudgmentCenterZ";
    private static final String OMNI_JUDGMENT_RADIUS_KEY = "OmniJudgmentRadius";
    private static final String OMNI_JUDGMENT_TOP_Y_KEY = "OmniJudgmentTopY";
    private static final String OMNI_JUDGMENT_END_TICK_KEY = "OmniJudgmentEndTick";
    private static final String OMNI_JUDGMENT_LAST_WAVE_TICK_KEY = "OmniJudgmentLastWaveTick";
    /**
     * One double per damage category, keyed as this prefix plus the string from
     * getDamageAdaptationCategory. An unseen category name simply creates a new key.
     */
    private static final String ULTRA_EGO_ADAPT_PREFIX = "UltraEgoAdapt_";
    /**
     * Ultra Hakai state. BaseRadius is the starting size, Radius and Growth are recomputed each
     * processed tick from PullCount, and LastTick stops the same world tick from being processed
     * twice.
     */
    private static final String ULTRA_HAKAI_ACTIVE_KEY = "UltraHakaiActive";
    private static final String ULTRA_HAKAI_CENTER_X_KEY = "UltraHakaiCenterX";
    private static final String ULTRA_HAKAI_CENTER_Y_KEY = "UltraHakaiCenterY";
    private static final String ULTRA_HAKAI_CENTER_Z_KEY = "UltraHakaiCenterZ";
    private static final String ULTRA_HAKAI_RADIUS_KEY = "UltraHakaiRadius";
    private static final String ULTRA_HAKAI_END_TICK_KEY = "UltraHakaiEndTick";
    private static final String ULTRA_HAKAI_LAST_TICK_KEY = "UltraHakaiLastTick";
    private static final String ULTRA_HAKAI_GROWTH_KEY = "UltraHakaiGrowth";
    private static final String ULTRA_HAKAI_PULL_COUNT_KEY = "UltraHakaiPullCount";
    private static final String ULTRA_HAKAI_BASE_RADIUS_KEY = "UltraHakaiBaseRadius";
    /**
     * Written by setForcedThirdPerson and read by shouldForceThirdPerson; nothing else in this
     * class uses it.
     */
    private static final String FORCED_THIRD_PERSON_KEY = "ForcedThirdPersonView";
    /**
     * Upper bound on the radius that carveMegaCrater and crushTerrainPulse accept, whatever the
     * caller passes. For example, Hakai can ask for a crater radius of 18 + 62 = 80 and still gets
     * 64.
     */
    private static final int MAX_TERRAIN_RADIUS = 64;
    /**
     * Caps dust counts in spawnTransformationBurst, and spawnAuraParticles caps its ring point
     * count with MAX_PARTICLE_RING.
     */
    private static final int MAX_PARTICLE_BURST = 140;
    private static final int MAX_PARTICLE_RING = 48;
    /**
     * Horizontal distance, in blocks, from one judgment rain column within which a target counts
     * as struck by that column. It is compared squared (2.25² = 5.0625) to avoid a square root.
     */
    private static final double OMNI_JUDGMENT_COLLISION_RADIUS = 2.25;
    /**
     * Caps the random columns per wave. With 960 + 6 × radius, the cap is never reached for radii
     * up to 500, where the count is 3960.
     */
    private static final int OMNI_JUDGMENT_MAX_COLUMNS_PER_WAVE = 4096;
    /**
     * Counts kills made by column hits across one whole wave. Once it is reached, the remaining
     * columns only draw rain, and the final sweep in strikeJudgmentSnow does not consult it.
     */
    private static final int OMNI_JUDGMENT_MAX_TARGETS_PER_WAVE = 2048;
    /**
     * Damage floor used only by getScaledAbilityDamage, so only the Kamehameha path can be raised
     * to 100.
     */
    private static final float MIN_ATTACK_DAMAGE = 100.0F;
    private static final int MAX_BEAM_SEGMENTS = 32;
    private static final int MAX_BEAM_IMPACT_PARTICLES = 40;
    /**
     * Per call, not per ability. Each carveMegaCrater or crushTerrainPulse invocation counts from
     * zero, so an ability that calls both, or shredBeamPath with one call per step, can break
     * several budgets' worth of blocks.
     */
    private static final int TERRAIN_BREAK_BUDGET_PER_CAST = 40000;
    /**
     * Upper bound on how far an ability reaches. clampImpactToGround also uses it as the highest
     * an impact may sit above its origin.
     */
    private static final double MAX_ABILITY_RANGE = 224.0;
    /**
     * executeTeleport takes the minimum of this and 220 or 320, so the teleport reach is always
     * 192 blocks.
     */
    private static final double MAX_TELEPORT_RANGE = 192.0;
    /**
     * Counts only entities that were actually damaged in damageBeam and blastEntities, in the
     * order the entity query returns them. Skipped candidates do not use up the allowance.
     */
    private static final int MAX_AFFECTED_ENTITIES_PER_CAST = 48;
    /**
     * Fallback maximum for base form and any id outside 1..8 in getMaxKiForForm.
     */
    private static final int BASE_KI_MAX = 30;
    /**
     * Added to the heightmap surface so impact points sit 0.6 blocks above the top block rather
     * than inside it.
     */
    private static final double IMPACT_FLOOR_OFFSET = 0.6;

    /**
     * Uses § colour and style codes. The tooltip clamps the index to at most FORM_OMNI_KING, and
     * cleanFormName strips exactly the codes used here before the names appear in XP messages.
     */
    public static final String[] FORM_NAMES = {
            "Base Form",
            "§eSuper Saiyan",
            "§cSuper Saiyan God",
            "§bSuper Saiyan Blue",
            "§aLegendary Super Saiyan",
            "§1Super Saiyan Blue Evolution",
            "§fUltra Instinct",
            "§5Ultra Ego",
            "§f§lSuper Saiyan of the Omni King"
    };

    public SaiyanAscensionGuiItem(class_1792.class_1793 settings) {
        super(settings);
    }

    /**
     * Returns the same value, 72000, for every stack, so this number does not depend on form or
     * NBT.
     */
    @Override
    public int method_7881(class_1799 stack) {
        return 72000;
    }

    /**
     * Right-click entry. Sneaking always powers down; otherwise the stored form moves to the next
     * unlocked form, wrapping to base. NBT, buffs and flight are changed only when
     * world.field_9236 is false, and the result returns the same stack with that flag.
     */
    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (!world.field_9236) {
            class_2487 nbt = stack.method_7948();
            int currentForm = nbt.method_10550(FORM_KEY);

            // The sneak branch ignores the current form, so sneak-using while already in base
            // repeats the teardown harmlessly.
            if (user.method_5715()) {
                nbt.method_10569(FORM_KEY, FORM_BASE);
                user.method_7353(class_2561.method_43470("§7Power Down - Base Form"), true);
                // The teardown order is effects, then tagged hair and armour, then the ability
                // overlay, then creative access. setOmniCreativeAccess(false) restores the saved
                // flag only if Omni access had been switched on.
                removeFormEffects(user);
                unequipHair(user);
                clearAbilityOverlay(user);
                setOmniCreativeAccess(user, false);
                // Players for whom method_7337 or method_7325 is true keep their flight fields
                // untouched. Everyone else loses both flags, and method_7355 follows, as it does
                // after every ability-field change in this class.
                if (!user.method_7337() && !user.method_7325()) {
                    user.method_31549().field_7478 = false;
                    user.method_31549().field_7479 = false;
                    user.method_7355();
                }
            } else {
                // Always returns an id in 0..8. A form whose XP or Omni requirement is not met is
                // stepped over; for example, from form 6 with Omni unlocked and 1200 XP, form 7
                // (needs 1800) is skipped and 8 is chosen.
                int nextForm = getNextUnlockedForm(user, stack, currentForm);
                nbt.method_10569(FORM_KEY, nextForm);

                // Reaching base by cycling past the top runs the same teardown as the sneak
                // branch.
                if (nextForm == FORM_BASE) {
                    user.method_7353(class_2561.method_43470("§7Base Form Restored"), true);
                    removeFormEffects(user);
                    unequipHair(user);
                    clearAbilityOverlay(user);
                    setOmniCreativeAccess(user, false);
                    if (!user.method_7337() && !user.method_7325()) {
                        user.method_31549().field_7478 = false;
                        user.method_31549().field_7479 = false;
                        user.method_7355();
                    }
                } else {
                    // Safe to index because nextForm is 1..8 here.
                    user.method_7353(class_2561.method_43470(FORM_NAMES[nextForm] + " §r§lASCENDED!!"), true);
                    // Pitch rises with the form id: 0.9 + 0.08 × form gives 0.98 for Super Saiyan
                    // and 1.54 for Omni King.
                    world.method_43128(null, user.method_23317(), user.method_23318(), user.method_23321(),
                            SaiyanAscensionGui.TRANSFORM_SOUND, class_3419.field_15248,
                            0.85f, 0.9f + nextForm * 0.08f);
                    // The aura hum gets louder and higher per form; for form 4, volume is 0.35 +
                    // 0.16 = 0.51 and pitch is 0.84 + 0.20 = 1.04.
                    world.method_43128(null, user.method_23317(), user.method_23318(), user.method_23321(),
                            SaiyanAscensionGui.FORM_AURA_SOUND, class_3419.field_15248,
                            0.35f + nextForm * 0.04f, 0.84f + nextForm * 0.05f);
                    // The burst is wrapped on its own, so a particle failure is logged and the
                    // buffs, hair and flight below are still applied.
                    if (world instanceof class_3218 serverWorld) {
                        try {
                            spawnTransformationBurst(serverWorld, user, nextForm);
                        } catch (Exception exception) {
                            SaiyanAscensionGui.LOGGER.error("Transformation surge effects failed", exception);
                        }
                    }
                    // Applied immediately instead of waiting for the next 20-tick refresh in
                    // method_7888, so the new buffs start on the click tick.
                    applyFormEffects(user, nextForm);
                    equipHair(user, nextForm);
                    // Creative access is on for Omni King only, so cycling from Omni King back to
                    // base restores the flag saved when Omni was entered.
                    setOmniCreativeAccess(user, nextForm == FORM_OMNI_KING);
                    // Every non-base form grants field_7478 only. Omni King also forces field_7479
                    // through ensureOmniFlight on the 20-tick refresh.
                    if (!user.method_7337() && !user.method_7325()) {
                        user.method_31549().field_7478 = true;
                        user.method_7355();
                    }
                }
            }
        }
        return class_1271.method_29237(stack, world.field_9236);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1657 player = context.method_8036();
        // When field_9236 is false and the player is sneaking, a right-click on a block first
        // tries the Ultra Instinct bedrock break. If that succeeds the click is consumed;
        // otherwise normal block use runs.
        if (player != null && !player.method_37908().field_9236 && player.method_5715() && tryMineUltraInstinctBedrock(player, context.method_8037())) {
            return class_1269.field_5812;
        }
        return super.method_7884(context);
    }

    /**
     * The only reader that uses method_7969 and handles a null tag. A stack with no tag, or with
     * Form at 0 or below, returns false.
     */
    @Override
    public boolean method_7886(class_1799 stack) {
        class_2487 nbt = stack.method_7969();
        return nbt != null && nbt.method_10550(FORM_KEY) > FORM_BASE;
    }

    /**
     * Per-tick work on the player that holds the stack, for non-base forms and only when
     * world.field_9236 is false. Ki refill and aura run every 2 ticks of world time; buffs, hair,
     * creative access, XP conversion, Omni flight and passive XP every 20; the aura hum every 40;
     * XP hints every 200. The timed Hakai and Judgment effects run every tick.
     */
    @Override
    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
        if (!(entity instanceof class_1657 player) || world.field_9236) {
            return;
        }
        int form = stack.method_7948().method_10550(FORM_KEY);
        // Returning here in base form also pauses processOmniJudgment and processUltraHakai. If
        // the end tick has passed by the time a form is active again, the next call ends the
        // judgment or detonates the Hakai.
        if (form <= FORM_BASE) {
            return;
        }
        // Absolute world time is used for every cadence below, so all stacks and players share the
        // same phase rather than counting from when they transformed.
        long time = world.method_8510();

        if (time % 2L == 0L) updateKiCharging(player, stack, form);

        // The 60-tick effects are refreshed every 20 ticks, so at least 40 ticks always remain and
        // the buffs never lapse while transformed.
        if (time % 20L == 0L) {
            applyFormEffects(player, form);
            equipHair(player, form);
            setOmniCreativeAccess(player, form == FORM_OMNI_KING);
            // Converts vanilla levels gained since the last check. Because this only runs while
            // transformed, levels gained in base form are converted on the first transformed
            // refresh.
            syncVanillaXpIntoSaiyanXp(player, stack);
            if (form == FORM_OMNI_KING) {
                ensureOmniFlight(player);
            }
            awardPassiveFormXp(player, stack, form);
        }
        // Every tick, non-creative, non-spectator players get field_7478 back if something cleared
        // it, and method_7355 follows only when it actually changed.
        if (!player.method_7337() && !player.method_7325() && !player.method_31549().field_7478) {
            player.method_31549().field_7478 = true;
            player.method_7355();
        }
        // Fires every 200 ticks, but maybeSendXpHint adds its own 1200-tick throttle stored in
        // NBT, so at most one hint is sent per 1200 ticks.
        if (time % 200L == 0L) {
            maybeSendXpHint(player, stack);
        }
        // Both timed effects and all particle work share one try block. An exception is logged and
        // skips the rest of this tick's visuals, while the state already written above is kept.
        if (world instanceof class_3218 serverWorld) {
            try {
                processOmniJudgment(serverWorld, player, stack);
                processUltraHakai(serverWorld, player, stack);
                if (time % 2L == 0L) spawnAuraParticles(serverWorld, player, form);
                if (time % 20L == 0L) spawnShockwaveParticles(serverWorld, player, form);
                if (time % 40L == 0L) playAuraHum(serverWorld, player, form);
                // Charge particles need both the charging flag on the first matching stack and a
                // 4-tick cadence; progress comes from the square-root preview curve, not the
                // damage curves.
                if (isChargingAttack(player) && time % 4L == 0L) {
                    spawnChargeParticles(serverWorld, player, form, getChargeProgress(player));
                }
            } catch (Exception exception) {
                SaiyanAscensionGui.LOGGER.error("Aura effect tick failed", exception);
            }
        }
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world,
                              List<class_2561> tooltip, class_1836 context) {
        // Reads through method_7948 rather than method_7969, unlike method_7886.
        class_2487 nbt = stack.method_7948();
        int form = nbt.method_10550(FORM_KEY);
        // Only the upper end is clamped, so a stored Form above 8 shows the Omni King name.
        tooltip.add(class_2561.method_43470("Current: " + FORM_NAMES[Math.min(form, FORM_OMNI_KING)]).method_27692(class_124.field_1065));
        tooltip.add(class_2561.method_43470("Right-click to cycle forms, including Base Form").method_27692(class_124.field_1054));
        tooltip.add(class_2561.method_43470("Sneak + Right-click to power down").method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43470("Hold [H] to charge devastating attacks").method_27692(class_124.field_1075));
        tooltip.add(class_2561.method_43470("[R] Keybound Ki Blast (1 Ki)").method_27692(class_124.field_1065));
        tooltip.add(class_2561.method_43470("[G] Instant Transmission").method_27692(class_124.field_1078));
        tooltip.add(class_2561.method_43470("Hold [C] to charge Ki").method_27692(class_124.field_1062));
        tooltip.add(class_2561.method_43470("[J] Cycle The End / Overworld").method_27692(class_124.field_1076));
        tooltip.add(class_2561.method_43470("Forms force-equip godly hair helmets").method_27692(class_124.field_1068));
        tooltip.add(class_2561.method_43470("Use the Saiyan XP Scouter to view total Saiyan XP and unlock rules").method_27692(class_124.field_1060));
        // The last line reflects the OmniKingUnlocked flag, which unlockOmniKing sets.
        tooltip.add(class_2561.method_43470(isOmniKingUnlocked(stack)
                ? "Omni King form unlocked"
                : "Use the Guide to Heavenly Ascension to unlock Omni King").method_27692(class_124.field_1076));
    }

    // -----------------------------------------------------------------------
    // Form appearance helpers
    // -----------------------------------------------------------------------

    public static int getFormOverlayColor(int form) {
        // RGB with no alpha byte. getCurrentOverlayColor uses this once any ability overlay has
        // expired; base form never reaches the white default there because that caller returns 0
        // for base.
        return switch (form) {
            case FORM_SS -> 0xF6D94E;
            case FORM_SSG -> 0xFF5E5E;
            case FORM_SSB -> 0x3EB9FF;
            case FORM_LSS -> 0x42FF6B;
            case FORM_SSBE -> 0x203CFF;
            case FORM_UI -> 0xE8F2FF;
            case FORM_ULTRA_EGO -> 0xA33BFF;
            case FORM_OMNI_KING -> 0xF7F4D4;
            default -> 0xFFFFFF;
        };
    }

    /**
     * Baseline alpha for the steady form tint. Ability overlays use their own 16 + remaining-ticks
     * value, capped at 50, until they expire.
     */
    public static int getFormOverlayAlpha(int form) {
        return switch (form) {
            case FORM_SS -> 16;
            case FORM_SSG -> 18;
            case FORM_SSB -> 20;
            case FORM_LSS -> 22;
            case FORM_SSBE -> 22;
            case FORM_UI -> 16;
            case FORM_ULTRA_EGO -> 24;
            case FORM_OMNI_KING -> 24;
            default -> 0;
        };
    }

    /**
     * Returns a percentage from 0 to 100. For example, Super Saiyan Blue with 125 of 500 Ki gives
     * round(25.0) = 25. Omni King always shows full.
     */
    public static int getKiBarFill(class_1657 player) {
        class_1799 stack = findSaiyanItem(player);
        // With no matching stack in the inventory, the bar is empty.
        if (stack.method_7960()) return 0;
        int form = stack.method_7948().method_10550(FORM_KEY);
        if (form == FORM_OMNI_KING) return 100;
        int maxKi = getMaxKiForForm(form);
        if (maxKi <= 0) return 0;
        // getKi initialises KiValue to the form maximum if it is absent, so the first read writes
        // to the stack. Ki is one shared number across forms, so 800 Ki carried from form 4 into
        // form 1 shows 100% until setKi next clamps it to 100.
        return Math.min(100, (int) Math.round(getKi(stack, form) * 100.0 / maxKi));
    }

    /**
     * Omni King is checked before the stack lookup, so it shows the infinity label even though
     * getKi would return Integer.MAX_VALUE.
     */
    public static String getKiLabel(class_1657 player) {
        int form = getActiveForm(player);
        if (form == FORM_OMNI_KING) return "∞ KI";
        class_1799 stack = findSaiyanItem(player);
        if (stack.method_7960()) return "0 KI";
        return getKi(stack, form) + "/" + getMaxKiForForm(form) + " KI";
    }

    // -----------------------------------------------------------------------
    // Form effects — server side only
    // -----------------------------------------------------------------------

    private static void applyFormEffects(class_1657 player, int form) {
        // Each active form refreshes the seven shared buffs, then its own extra effects. Every
        // instance uses a 60-tick duration except those of type field_5925, which get 220. The
        // higher forms repeat the same types with larger amplifiers.
        switch (form) {
            case FORM_SS -> {
                // Positional values in the order str, speed, jump, slowFalling, fireRes, resist,
                // regen, matching applyCommonBuffs' parameter list, so a swapped argument silently
                // changes which effect gets which amplifier.
                applyCommonBuffs(player, 8, 4, 2, 0, 3, 2, 4);
                player.method_6092(new class_1293(class_1294.field_5917, 60, 3, false, false, true));
            }
            case FORM_SSG -> {
                applyCommonBuffs(player, 14, 6, 3, 1, 4, 4, 5);
                player.method_6092(new class_1293(class_1294.field_5917, 60, 5, false, false, true));
                player.method_6092(new class_1293(class_1294.field_5922, 60, 1, false, false, true));
            }
            case FORM_SSB -> {
                applyCommonBuffs(player, 20, 9, 4, 1, 6, 6, 6);
                player.method_6092(new class_1293(class_1294.field_5917, 60, 7, false, false, true));
                player.method_6092(new class_1293(class_1294.field_5923, 60, 0, false, false, true));
                player.method_6092(new class_1293(class_1294.field_5925, 220, 0, false, false, true));
            }
            case FORM_LSS -> {
                applyCommonBuffs(player, 28, 12, 4, 1, 7, 8, 8);
                player.method_6092(new class_1293(class_1294.field_5917, 60, 9, false, false, true));
                player.method_6092(new class_1293(class_1294.field_5898, 60, 7, false, false, true));
            }
            case FORM_SSBE -> {
                applyCommonBuffs(player, 32, 13, 4, 1, 8, 9, 8);
                player.method_6092(new class_1293(class_1294.field_5917, 60, 11, false, false, true));
                player.method_6092(new class_1293(class_1294.field_5923, 60, 0, false, false, true));
                player.method_6092(new class_1293(class_1294.field_5925, 220, 0, false, false, true));
                player.method_6092(new class_1293(class_1294.field_5898, 60, 8, false, false, true));
            }
            case FORM_UI -> {
                applyCommonBuffs(player, 38, 15, 5, 1, 8, 10, 9);
                player.method_6092(new class_1293(class_1294.field_5917, 60, 13, false, false, true));
                player.method_6092(new class_1293(class_1294.field_5923, 60, 0, false, false, true));
                player.method_6092(new class_1293(class_1294.field_5925, 220, 0, false, false, true));
                player.method_6092(new class_1293(class_1294.field_5898, 60, 10, false, false, true));
            }
            case FORM_ULTRA_EGO -> {
                applyCommonBuffs(player, 44, 17, 5, 1, 9, 11, 10);
                player.method_6092(new class_1293(class_1294.field_5917, 60, 14, false, false, true));
                player.method_6092(new class_1293(class_1294.field_5923, 60, 0, false, false, true));
                player.method_6092(new class_1293(class_1294.field_5925, 220, 0, false, false, true));
                player.method_6092(new class_1293(class_1294.field_5898, 60, 11, false, false, true));
            }
            case FORM_OMNI_KING -> {
                applyCommonBuffs(player, 48, 18, 5, 1, 10, 12, 12);
                player.method_6092(new class_1293(class_1294.field_5917, 60, 15, false, false, true));
                player.method_6092(new class_1293(class_1294.field_5923, 60, 0, false, false, true));
                player.method_6092(new class_1293(class_1294.field_5925, 220, 0, false, false, true));
                player.method_6092(new class_1293(class_1294.field_5898, 60, 12, false, false, true));
                // field_5906 was already applied through applyCommonBuffs with amplifier 1; Omni
                // King applies it again here with amplifier 4.
                player.method_6092(new class_1293(class_1294.field_5906, 60, 4, false, false, true));
            }
            default -> {}
        }
    }

    /**
     * Maps seven positional amplifiers onto seven fixed effect types, all lasting 60 ticks with
     * the same three boolean flags.
     */
    private static void applyCommonBuffs(class_1657 player, int str, int speed, int jump,
                                          int slowFalling, int fireRes, int resist, int regen) {
        player.method_6092(new class_1293(class_1294.field_5910, 60, str,         false, false, true));
        player.method_6092(new class_1293(class_1294.field_5904, 60, speed,       false, false, true));
        player.method_6092(new class_1293(class_1294.field_5913, 60, jump,        false, false, true));
        player.method_6092(new class_1293(class_1294.field_5906, 60, slowFalling, false, false, true));
        player.method_6092(new class_1293(class_1294.field_5918, 60, fireRes,     false, false, true));
        player.method_6092(new class_1293(class_1294.field_5907, 60, resist,      false, false, true));
        player.method_6092(new class_1293(class_1294.field_5924, 60, regen,       false, false, true));
    }

    /**
     * Removes every effect type that applyFormEffects can grant, whatever their source. The
     * field_5909 effect from Ki charging is not in this list and simply runs out after its 12
     * ticks.
     */
    private static void removeFormEffects(class_1657 player) {
        player.method_6016(class_1294.field_5910);
        player.method_6016(class_1294.field_5904);
        player.method_6016(class_1294.field_5913);
        player.method_6016(class_1294.field_5906);
        player.method_6016(class_1294.field_5918);
        player.method_6016(class_1294.field_5907);
        player.method_6016(class_1294.field_5924);
        player.method_6016(class_1294.field_5917);
        player.method_6016(class_1294.field_5922);
        player.method_6016(class_1294.field_5923);
        player.method_6016(class_1294.field_5925);
        player.method_6016(class_1294.field_5898);
    }

    // -----------------------------------------------------------------------
    // Form dust colours
    // -----------------------------------------------------------------------

    public static class_2390 getFormDust(int form) {
        // A new dust instance on each call: RGB in 0..1 plus a size that grows with the form, from
        // 2.0 for Super Saiyan to 3.3 for Omni King.
        return switch (form) {
            case FORM_SS -> new class_2390(new Vector3f(1.0f, 0.92f, 0.15f), 2.0f);
            case FORM_SSG -> new class_2390(new Vector3f(1.0f, 0.2f,  0.2f),  2.2f);
            case FORM_SSB -> new class_2390(new Vector3f(0.15f, 0.6f, 1.0f),  2.4f);
            case FORM_LSS -> new class_2390(new Vector3f(0.2f, 1.0f, 0.32f),  2.9f);
            case FORM_SSBE -> new class_2390(new Vector3f(0.08f, 0.18f, 0.85f), 3.0f);
            case FORM_UI -> new class_2390(new Vector3f(0.95f, 0.95f, 1.0f),   2.8f);
            case FORM_ULTRA_EGO -> new class_2390(new Vector3f(0.66f, 0.18f, 0.95f), 3.1f);
            case FORM_OMNI_KING -> new class_2390(new Vector3f(1.0f, 0.98f, 0.88f), 3.3f);
            default -> new class_2390(new Vector3f(1.0f, 1.0f, 1.0f), 1.0f);
        };
    }

	/**
	 * Draws a rotating ring of form dust at the player's feet, plus extra counter-rotating rings
	 * from higher forms. It is called only on even ticks, which affects the modulo checks inside.
	 */
	private static void spawnAuraParticles(class_3218 world, class_1657 player, int form) {
		double x = player.method_23317();
		double y = player.method_23318() + 0.95D;
		double z = player.method_23321();
		class_2390 dust = getFormDust(form);
		// Radius and ring density grow with the form. For form 3, the radius is 1.9 + 0.84 = 2.74
		// and the ring has min(48, 19) = 19 points.
		double radius = 1.9D + (form * 0.28D);
		int ringPoints = Math.min(MAX_PARTICLE_RING, 10 + (form * 3));
		// Angular offset in radians; higher forms spin faster (0.11 + 0.01 × form radians per tick
		// of world time).
		double time = world.method_8510() * (0.11D + (form * 0.01D));
		for (int i = 0; i < ringPoints; i++) {
			double angle = (Math.PI * 2D * i / ringPoints) + time;
			double px = x + Math.cos(angle) * radius;
			double pz = z + Math.sin(angle) * radius;
			// Cancels the +0.95 to start at the feet, adds a ±0.12 sine bob, and stacks the points
			// on four levels 0.48 apart via i % 4, so the ring rises up to 1.44 blocks.
			double waveY = y - 0.95D + (Math.sin((angle * 2D) + time) * 0.12D) + ((i % 4) * 0.48D);
			world.method_14199(dust, px, waveY, pz, 1, 0.04D, 0.10D, 0.04D, 0.0D);
		}
		// The caller runs only on even ticks, so this check fires every 8 ticks.
		if (world.method_8510() % 8L == 0L) {
			world.method_14199(class_2398.field_17909, x, y - 0.05D, z, 1, 0.03D, 0.06D, 0.03D, 0.0D);
		}
		// Forms from 2 upward add an inner ring at 0.78 × radius spinning the other way, with
		// min(8, 3 + form) points.
		if (form >= FORM_SSG) {
			for (int i = 0; i < Math.min(8, 3 + form); i++) {
				double angle = (Math.PI * 2D * i / Math.min(8, 3 + form)) - (time * 0.9D);
				world.method_14199(class_2398.field_11240, x + Math.cos(angle) * (radius * 0.78D), y - 0.7D,
						z + Math.sin(angle) * (radius * 0.78D), 1, 0.02D, 0.04D, 0.02D, 0.003D);
			}
		}
		// Forms from 3 upward add a faster ring at 0.95 × radius with min(10, 4 + form) points.
		if (form >= FORM_SSB) {
			for (int i = 0; i < Math.min(10, 4 + form); i++) {
				double angle = (Math.PI * 2D * i / Math.min(10, 4 + form)) + (time * 1.15D);
				world.method_14199(class_2398.field_22246, x + Math.cos(angle) * (radius * 0.95D), y - 0.35D,
						z + Math.sin(angle) * (radius * 0.95D), 1, 0.02D, 0.05D, 0.02D, 0.002D);
			}
		}
		// The per-form extras use world-time modulos combined with the even-tick call. %6 and %4
		// fire every 6 and 4 ticks, and the %3 checks below only pass on ticks divisible by both 2
		// and 3, meaning every 6 ticks.
		if (form == FORM_SSBE && world.method_8510() % 6L == 0L) {
			for (int i = 0; i < 8; i++) {
				double angle = (Math.PI * 2D * i / 8D) + (time * 0.90D);
				world.method_14199(class_2398.field_29644,
						x + Math.cos(angle) * (radius * 1.08D),
						y - 0.15D + ((i % 2) * 0.45D),
						z + Math.sin(angle) * (radius * 1.08D),
						1, 0.04D, 0.05D, 0.04D, 0.0D);
			}
		}
		if (form == FORM_UI && world.method_8510() % 4L == 0L) {
			for (int i = 0; i < 6; i++) {
				double angle = (Math.PI * 2D * i / 6D) + (time * 0.75D);
				world.method_14199(class_2398.field_11207,
						x + Math.cos(angle) * (radius * 1.05D),
						y - 0.20D + ((i % 2) * 0.55D),
						z + Math.sin(angle) * (radius * 1.05D),
						1, 0.02D, 0.04D, 0.02D, 0.0D);
			}
		}
		if (form == FORM_ULTRA_EGO && world.method_8510() % 3L == 0L) {
			for (int i = 0; i < 10; i++) {
				double angle = (Math.PI * 2D * i / 10D) + (time * 0.90D);
				world.method_14199(class_2398.field_11216,
						x + Math.cos(angle) * (radius * 1.08D),
						y - 0.20D + ((i % 3) * 0.38D),
						z + Math.sin(angle) * (radius * 1.08D),
						1, 0.03D, 0.04D, 0.03D, 0.0D);
				world.method_14199(new class_2390(new Vector3f(0.95F, 0.35F, 1.0F), 1.8F),
						x + Math.cos(angle) * (radius * 0.90D),
						y - 0.05D + ((i % 2) * 0.45D),
						z + Math.sin(angle) * (radius * 0.90D),
						1, 0.02D, 0.03D, 0.02D, 0.0D);
			}
		}
		if (form == FORM_OMNI_KING && world.method_8510() % 3L == 0L) {
			for (int i = 0; i < 10; i++) {
				double angle = (Math.PI * 2D * i / 10D) + (time * 0.80D);
				world.method_14199(class_2398.field_11207,
						x + Math.cos(angle) * (radius * 1.10D),
						y - 0.20D + ((i % 3) * 0.42D),
						z + Math.sin(angle) * (radius * 1.10D),
						1, 0.02D, 0.03D, 0.02D, 0.0D);
				world.method_14199(new class_2390(new Vector3f(0.80F, 0.55F, 1.0F), 1.8F),
						x + Math.cos(angle) * (radius * 0.92D),
						y - 0.10D + ((i % 2) * 0.50D),
						z + Math.sin(angle) * (radius * 0.92D),
						1, 0.02D, 0.03D, 0.02D, 0.0D);
			}
		}
	}

	/**
	 * Ten dust and field_11204 puffs on a flat ring at foot level, drawn every 20 ticks. The
	 * radius is 1.6 + form, so 9.6 blocks for Omni King.
	 */
	private static void spawnShockwaveParticles(class_3218 world, class_1657 player, int form) {
		class_243 center = player.method_19538();
		class_2390 dust = getFormDust(form);
		double radius = 1.6D + (form * 1.0D);
		for (int i = 0; i < 10; i++) {
			double angle = Math.PI * 2D * i / 10D;
			double px = center.field_1352 + Math.cos(angle) * radius;
			double pz = center.field_1350 + Math.sin(angle) * radius;
			world.method_14199(dust, px, center.field_1351 + 0.2D, pz, 2, 0.08D, 0.10D, 0.08D, 0.015D);
			world.method_14199(class_2398.field_11204, px, center.field_1351 + 0.1D, pz, 1, 0.04D, 0.03D, 0.04D, 0.008D);
		}
	}

	/**
	 * One-shot burst at chest height when a new form is entered. The spread grows 0.45 blocks per
	 * form horizontally.
	 */
	private static void spawnTransformationBurst(class_3218 world, class_1657 player, int form) {
		double x = player.method_23317();
		double y = player.method_23318() + 1.0D;
		double z = player.method_23321();
		class_2390 dust = getFormDust(form);
		// For every non-base form, 120 + 30 × form is at least 150, so this dust count is always
		// the 140 cap.
		world.method_14199(dust, x, y, z, Math.min(MAX_PARTICLE_BURST, 120 + (form * 30)), 2.2D + (form * 0.45D),
				1.8D + (form * 0.40D), 2.2D + (form * 0.45D), 0.08D);
		world.method_14199(class_2398.field_11204, x, y, z, Math.min(24, 10 + (form * 2)), 1.1D, 0.8D, 1.1D, 0.02D);
		world.method_14199(class_2398.field_17909, x, y, z, Math.min(6, 2 + form), 0.0D, 0.0D, 0.0D, 0.0D);
		world.method_14199(class_2398.field_17430, x, y, z, Math.min(MAX_PARTICLE_BURST, 30 + (form * 12)), 1.4D, 1.2D, 1.4D, 0.02D);
	}

	/**
	 * Starts a charged attack. Transformed form, field_9236 false, no cooldown on the item and
	 * enough Ki are required, in that order. The Ki cost is paid here, and the release later
	 * measures charge from the start tick recorded below.
	 */
	public static void beginChargingAttack(class_1657 player) {
		int form = getActiveForm(player);
		if (form <= FORM_BASE) {
			return;
		}
		class_1937 world = player.method_37908();
		if (world.field_9236 || !(world instanceof class_3218 serverWorld)) {
			return;
		}
		// The cooldown check covers the whole item type, so any recent ability or keybound blast
		// blocks a new charge.
		if (player.method_7357().method_7904(SaiyanAscensionGui.SAIYAN_ASCENSION_GUI_ITEM)) {
			return;
		}
		// Omni King's cost is 0 and consumeKi returns true for it unconditionally.
		int abilityCost = getAbilityKiCost(form);
		if (!consumeKi(player, abilityCost, true)) {
			return;
		}
		class_1799 stack = findSaiyanItem(player);
		if (stack.method_7960()) {
			return;
		}
		class_2487 nbt = stack.method_7948();
		// A second begin while already charging returns without resetting the start tick, so the
		// charge keeps counting from the first press.
		if (nbt.method_10577(ATTACK_CHARGING_KEY)) {
			return;
		}
		// The hand is stored by enum name(); clearCharge resets it to the same "MAIN_HAND" string.
		class_1268 chargeHand = player.method_6047().method_7909() instanceof SaiyanAscensionGuiItem ? class_1268.field_5808 : class_1268.field_5810;
		nbt.method_10556(ATTACK_CHARGING_KEY, true);
		// Absolute world tick. releaseAttack and getChargeProgress subtract it from the current
		// tick.
		nbt.method_10544(ATTACK_CHARGE_START_KEY, world.method_8510());
		nbt.method_10582(ATTACK_CHARGE_HAND_KEY, chargeHand.name());
		// Only Legendary records its starting height; spawnChargeParticles lifts the player up to
		// 3 blocks above it while charging.
		if (form == FORM_LSS) {
			nbt.method_10549(LSS_ASCEND_START_Y_KEY, player.method_23318());
		}
		player.method_6019(chargeHand);
		world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), SaiyanAscensionGui.ABILITY_CHARGE_SOUND, class_3419.field_15248, 0.35F + (form * 0.03F), 0.88F + (form * 0.06F));
		// Ultra Ego swaps in the Hakai sound. The pitch max(0.55, 1.08 - 0.04 × form) bottoms out
		// at 0.76 for form 8, so the 0.55 floor never applies to ids 0..8.
		world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), form == FORM_ULTRA_EGO ? SaiyanAscensionGui.ULTRA_HAKAI_SOUND : SaiyanAscensionGui.FORM_AURA_SOUND, class_3419.field_15248, 0.22F + (form * 0.03F), Math.max(0.55F, 1.08F - (form * 0.04F)));
		serverWorld.method_14199(getFormDust(form), player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), 36, 0.8D, 0.9D, 0.8D, 0.04D);
		serverWorld.method_14199(class_2398.field_17909, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), 2, 0.2D, 0.2D, 0.2D, 0.0D);
		player.method_7353(class_2561.method_43470("\u00A77Charging power..."), true);
	}

	/**
	 * Only stores the flag on the first matching stack; it does nothing without one.
	 */
	public static void setForcedThirdPerson(class_1657 player, boolean enabled) {
		class_1799 stack = findSaiyanItem(player);
		if (stack.method_7960()) {
			return;
		}
		stack.method_7948().method_10556(FORCED_THIRD_PERSON_KEY, enabled);
	}

	/**
	 * Returns false when no matching stack is present.
	 */
	public static boolean shouldForceThirdPerson(class_1657 player) {
		class_1799 stack = findSaiyanItem(player);
		return !stack.method_7960() && stack.method_7948().method_10577(FORCED_THIRD_PERSON_KEY);
	}

	/**
	 * Legendary release: a sphere of shards and an entity blast around the player, then terrain
	 * removal and a 100-tick cooldown. Reach and shard count grow linearly with charge ticks;
	 * damage grows with whole seconds squared.
	 */
	private static void executeLegendaryBurst(class_1657 player, class_3218 world, int chargeTicks) {
		double heldSeconds = Math.max(0.0D, chargeTicks / 20.0D);
		float chargeScale = getEndlessChargeScale(chargeTicks);
		// For example, 50 ticks floors to 2 seconds, so the damage is 420 × 4 = 1680. Anything
		// under 40 ticks deals the base 420.
		float damage = getQuadraticAbilityDamage(420.0F, chargeTicks);
		triggerAbilityOverlay(player, 0x42FF6B, 56);
		world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), SaiyanAscensionGui.ABILITY_CAST_SOUND, class_3419.field_15248, 1.15F, 0.72F);
		world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), SaiyanAscensionGui.ABILITY_EXPLOSION_SOUND, class_3419.field_15248, 1.20F, 0.68F);
		class_243 center = player.method_19538().method_1031(0.0D, 1.2D, 0.0D);
		// Reach grows 0.56 blocks per tick and caps at 160. At 100 ticks it is 78 + 56 = 134, and
		// the cap is hit at about 146 ticks.
		double radius = Math.min(160.0D, 78.0D + (chargeTicks * 0.56D));
		// Shard count is 84 plus half the charge ticks, capped at 220; for 100 ticks that gives
		// 134 shards.
		int shards = Math.min(220, 84 + (chargeTicks / 2));
		class_2390 greenOuter = new class_2390(new Vector3f(0.12F, 0.92F, 0.18F), 4.4F);
		class_2390 greenInner = new class_2390(new Vector3f(0.82F, 1.0F, 0.72F), 2.8F);
		triggerReleaseFlash(world, player, center, 0x42FF6B, 48);
		spawnHighDetailDetonation(world, center, greenOuter, greenInner, 18.0D + (heldSeconds * 1.8D), 10.0D + (heldSeconds * 1.2D), 1.8D);
		world.method_14199(greenOuter, center.field_1352, center.field_1351, center.field_1350, 520, 4.2D, 3.5D, 4.2D, 0.12D);
		world.method_14199(greenInner, center.field_1352, center.field_1351, center.field_1350, 260, 2.8D, 2.4D, 2.8D, 0.08D);
		world.method_14199(class_2398.field_17909, center.field_1352, center.field_1351, center.field_1350, 46, 1.2D, 1.5D, 1.2D, 0.0D);
		// The sheet radius is 92% of the blast reach, capped at 120, and it sits 20 + 2 ×
		// heldSeconds blocks above the center.
		spawnHeavenlySheet(world, center, Math.min(120.0D, radius * 0.92D), center.field_1351 + 20.0D + (heldSeconds * 2.0D), greenInner, greenOuter);
		// Shards spread evenly over a sphere around the center
		for (int i = 0; i < shards; i++) {
			// The golden angle turns each shard on from the last, so the azimuths cover the sphere
			// instead of tracing a single helix from pole to pole.
			double theta = Math.PI * (3D - Math.sqrt(5D)) * i;
			// The half-step offset keeps the first and last shards off the exact poles. With 134
			// shards, shard 0 has cos(phi) = 1 - 1/134.
			double phi = Math.acos(1D - 2D * ((i + 0.5D) / shards));
			class_243 dir = new class_243(Math.cos(theta) * Math.sin(phi), Math.cos(phi), Math.sin(theta) * Math.sin(phi));
			class_243 end = center.method_1019(dir.method_1021(radius));
			spawnLinkLine(world, center, end, greenOuter, 0.10D);
			world.method_14199(greenInner, end.field_1352, end.field_1351, end.field_1350, 10, 0.45D, 0.45D, 0.45D, 0.03D);
			if (i % 5 == 0) {
				world.method_14199(class_2398.field_17909, end.field_1352, end.field_1351, end.field_1350, 1, 0.08D, 0.08D, 0.08D, 0.0D);
			}
		}
		// Uses the full blast reach as the entity radius, so up to 48 entities within 160 blocks
		// can be hit, with falloff to a quarter of the damage at the edge.
		blastEntities(world, player, center, radius, damage, 26.0D + (heldSeconds * 1.2D), true);
		// The requested crater radius 38 + min(26, t/4) and depth 48 + min(62, t/3) are then
		// clamped to 64 and 128 inside carveMegaCrater. At 100 ticks the crater is 63 wide and 81
		// deep.
		carveMegaCrater(world, center, 38 + Math.min(26, chargeTicks / 4), 48 + Math.min(62, chargeTicks / 3), player);
		crushTerrainPulse(world, center, 26 + Math.min(30, chargeTicks / 14), player);
		evaporateTerrainBurst(world, center, greenInner, 10.0D + Math.min(14.0D, chargeScale * 0.7D), true);
		// The cooldown is set last, after all effects; releaseAttack only checks it before
		// dispatch, so an exception earlier in this method leaves no cooldown.
		player.method_7357().method_7906(SaiyanAscensionGui.SAIYAN_ASCENSION_GUI_ITEM, 100);
		player.method_7353(class_2561.method_43470("\u00A7a\u00A7lWORLD RENDING OMEGA BLASTER!!!"), true);
	}

	/**
	 * Blue Evolution beam: fired from a point ahead of the chest along the look direction. It
	 * ray-casts to an impact, damages a wide cylinder, shreds terrain along the whole path and
	 * craters the impact. The cooldown is 70 ticks.
	 */
	private static void executeBlueEvolutionBeam(class_1657 player, class_3218 world, int chargeTicks) {
		float chargeScale = getEndlessChargeScale(chargeTicks);
		float damage = getQuadraticAbilityDamage(520.0F, chargeTicks);
		double heldSeconds = Math.max(0.0D, chargeTicks / 20.0D);
		triggerAbilityOverlay(player, 0xF6D94E, 56);
		world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), SaiyanAscensionGui.ABILITY_CAST_SOUND, class_3419.field_15248, 1.25F, 0.72F);
		world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), SaiyanAscensionGui.ABILITY_EXPLOSION_SOUND, class_3419.field_15248, 1.10F, 0.78F);
		class_243 lookVec = player.method_5828(1.0F).method_1029();
		// The origin sits 1.25 blocks up and 1.15 blocks along the normalised look vector, the
		// same anchor the SSBE charge particles use (1.0 blocks out).
		class_243 origin = player.method_19538().method_1031(0.0D, 1.25D, 0.0D).method_1019(lookVec.method_1021(1.15D));
		// Reach grows half a block per tick from 200 and meets the 224 cap at 48 ticks; for
		// example, 20 ticks gives 210.
		double maxRange = Math.min(MAX_ABILITY_RANGE, 200.0D + Math.min(24.0D, chargeTicks / 2.0D));
		class_243 impactPos = getAbilityImpactPos(world, player, origin, lookVec, maxRange);
		// The beam stops at the impact point when the ray hits something earlier than the maximum
		// reach.
		double actualRange = Math.min(maxRange, origin.method_1022(impactPos));
		class_2390 coreDust = new class_2390(new Vector3f(1.0F, 0.96F, 0.30F), 4.2F + (chargeScale * 0.65F));
		class_2390 shellDust = new class_2390(new Vector3f(1.0F, 0.80F, 0.08F), 5.6F + (chargeScale * 0.80F));
		spawnBeamChargeField(world, origin, 5.0D + (heldSeconds * 0.4D), coreDust, shellDust);
		// The visual width adds 5 to the endless charge scale, so even an uncharged beam draws
		// thick shells.
		spawnBeamVisual(world, origin, lookVec, actualRange, coreDust, shellDust, chargeScale + 5.0F);
		spawnFinalFlashShockSleeve(world, origin, lookVec, actualRange, chargeScale);
		spawnBeamImpact(world, impactPos, shellDust, chargeScale + 4.2F, true);
		spawnHighDetailDetonation(world, impactPos, shellDust, coreDust, 20.0D + (heldSeconds * 1.6D), 11.0D + heldSeconds, 2.0D);
		// For 40 ticks, the scale is 1 + 4 × 0.65 = 3.6, giving a beam radius of 34 + 6.84 = 40.84
		// blocks and a knockback of 28 + 4.86 = 32.86. The radius cap is 102.
		damageBeam(world, player, origin, lookVec, actualRange, 34.0D + Math.min(68.0D, chargeScale * 1.9D), damage, 28.0D + Math.min(44.0D, chargeScale * 1.35D));
		// The per-step crater radius is 12 + min(12, t/28) and its depth 9 + min(11, t/40). Every
		// step calls both terrain routines, each with its own full break budget.
		shredBeamPath(world, player, origin, lookVec, actualRange, 12 + Math.min(12, chargeTicks / 28), 9 + Math.min(11, chargeTicks / 40));
		carveMegaCrater(world, impactPos, 44 + Math.min(20, chargeTicks / 6), 58 + Math.min(70, chargeTicks / 5), player);
		crushTerrainPulse(world, impactPos, 30 + Math.min(26, chargeTicks / 16), player);
		evaporateTerrainBurst(world, impactPos, shellDust, 12.0D + Math.min(20.0D, chargeScale * 0.7D), true);
		player.method_7357().method_7906(SaiyanAscensionGui.SAIYAN_ASCENSION_GUI_ITEM, 70);
		player.method_7353(class_2561.method_43470("\u00A76\u00A7lFINAL FLASH!!!"), true);
	}

	/**
	 * Release entry. It recomputes the form, requires an active charge, discards the charge if the
	 * item is still on cooldown (the Ki paid at begin is not returned), then dispatches by form
	 * and awards XP on success.
	 */
	public static void releaseAttack(class_1657 player) {
		int form = getActiveForm(player);
		if (form <= FORM_BASE) {
			return;
		}
		class_1937 world = player.method_37908();
		if (world.field_9236 || !(world instanceof class_3218 serverWorld)) {
			return;
		}
		class_1799 stack = findSaiyanItem(player);
		if (stack.method_7960()) {
			return;
		}
		class_2487 nbt = stack.method_7948();
		if (!nbt.method_10577(ATTACK_CHARGING_KEY)) {
			return;
		}
		if (player.method_7357().method_7904(SaiyanAscensionGui.SAIYAN_ASCENSION_GUI_ITEM)) {
			clearCharge(nbt);
			return;
		}
		// Clamped at zero in case the stored start tick is ahead of the current world time.
		// Starting at tick 1000 and releasing at 1065 gives 65.
		int chargeTicks = Math.max(0, (int) (world.method_8510() - nbt.method_10537(ATTACK_CHARGE_START_KEY)));
		// Cleared before dispatch, so an ability that throws still leaves the stack ready for the
		// next beginChargingAttack.
		clearCharge(nbt);
		try {
			switch (form) {
				// Only Super Saiyan receives the exponential getChargeScale; every other branch
				// gets raw ticks and derives its own curves.
				case FORM_SS -> executeKamehameha(player, serverWorld, getChargeScale(chargeTicks));
				case FORM_SSG -> executeHakai(player, serverWorld, chargeTicks);
				case FORM_SSB -> executeSpiritBomb(player, serverWorld, chargeTicks);
				case FORM_LSS -> executeLegendaryBurst(player, serverWorld, chargeTicks);
				case FORM_SSBE -> executeBlueEvolutionBeam(player, serverWorld, chargeTicks);
				case FORM_UI -> executeOmegaSpiritBomb(player, serverWorld, chargeTicks);
				case FORM_ULTRA_EGO -> executeUltraEgoHakai(player, serverWorld, chargeTicks);
				case FORM_OMNI_KING -> executeOmniKingJudgment(player, serverWorld, chargeTicks);
				default -> {
				}
			}
			// Pays max(2, 3 × form) XP, so 3 for Super Saiyan and 24 for Omni King. It is skipped
			// when the ability throws, because this call is inside the try.
			addSaiyanXp(player, stack, Math.max(2, form * 3), "Ability used");
		} catch (Exception exception) {
			// The failure path only logs and messages; the charge was already cleared, and no
			// cooldown was set.
			SaiyanAscensionGui.LOGGER.error("Saiyan ability failed for form {}", form, exception);
			player.method_7353(class_2561.method_43470("\u00A7cYour power surged too hard. The ability was safely cancelled."), true);
		}
	}

	/**
	 * Super Saiyan beam. Visuals start at a hand offset while the impact ray and damage cylinder
	 * start at the eye, so the drawn beam and the hit test run parallel but not identical. A
	 * crater appears from 16 charge ticks; the full-power title appears from 21.
	 */
	private static void executeKamehameha(class_1657 player, class_3218 world, float chargeScale) {
		triggerAbilityOverlay(player, 0x3EB9FF, 36);
		world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), SaiyanAscensionGui.ABILITY_CAST_SOUND, class_3419.field_15248, 0.9F, 1.05F);
		world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), SaiyanAscensionGui.ABILITY_EXPLOSION_SOUND, class_3419.field_15248, 0.85F, 1.22F);
		class_243 eyePos = player.method_33571();
		class_243 lookVec = player.method_5828(1.0F);
		// The scale is capped at 8 for reach, so the beam reaches at most 120 + 96 = 216 blocks,
		// which stays under the 224 ability cap.
		double maxRange = Math.min(MAX_ABILITY_RANGE, 120.0D + (12.0D * Math.min(chargeScale, 8.0F)));
		class_243 impactPos = getAbilityImpactPos(world, player, eyePos, lookVec, maxRange);
		double actualRange = Math.min(maxRange, eyePos.method_1022(impactPos));
		class_2390 coreDust = new class_2390(new Vector3f(0.85F, 0.97F, 1.0F), 2.4F + (chargeScale * 0.8F));
		class_2390 shellDust = new class_2390(new Vector3f(0.10F, 0.70F, 1.0F), 3.1F + (chargeScale * 1.0F));
		spawnBeamChargeField(world, getOffsetHandPos(player, false, 0.38D, 1.15D, 0.62D), 2.8D + (chargeScale * 0.35D), coreDust, shellDust);
		spawnBeamVisual(world, getOffsetHandPos(player, false, 0.38D, 1.15D, 0.62D), lookVec, actualRange, coreDust, shellDust, chargeScale + 2.0F);
		// The impact doubles its flash counts once the scale reaches 1.9 (1.85^s ≥ 1.9 needs s ≥
		// 1.043, so 21 ticks).
		spawnBeamImpact(world, impactPos, shellDust, chargeScale + 1.4F, chargeScale >= 1.9F);
		spawnHighDetailDetonation(world, impactPos, shellDust, coreDust, 10.0D + (chargeScale * 1.2D), 6.0D + (chargeScale * 0.9D), 1.4D);
		// Terrain is only touched at a scale of 1.6 or more: 15 ticks gives 1.85^0.75 ≈ 1.586 (no
		// crater), while 16 ticks gives 1.85^0.8 ≈ 1.636.
		if (chargeScale >= 1.6F) {
			carveMegaCrater(world, impactPos, 18 + Math.min(26, (int) (chargeScale * 3.8F)), 26 + Math.min(38, (int) (chargeScale * 5.0F)), player);
			crushTerrainPulse(world, impactPos, 10 + Math.min(14, (int) (chargeScale * 1.8F)), player);
		}
		// Damage is max(100, 70 × scale), so anything below a scale of about 1.43 deals the 100
		// floor. The beam radius is 8.5 + min(18, 2 × scale).
		damageBeam(world, player, eyePos, lookVec, actualRange, 8.5D + Math.min(18.0D, chargeScale * 2.0D), getScaledAbilityDamage(chargeScale, 70.0F), 6.0D + Math.min(12.0D, chargeScale * 1.5D));
		evaporateTerrainBurst(world, impactPos, shellDust, 5.0D + Math.min(10.0D, chargeScale * 1.5D), true);
		// Shortest cooldown of the charged attacks, at 35 ticks.
		player.method_7357().method_7906(SaiyanAscensionGui.SAIYAN_ASCENSION_GUI_ITEM, 35);
		// Uses the same 1.9 threshold as the impact flash, so the title and the doubled impact
		// switch together.
		player.method_7353(class_2561.method_43470(chargeScale >= 1.9F
				? "\u00A7b\u00A7lFULL POWER KAMEHAMEHA!!!"
				: "\u00A7b\u00A7lCOSMIC KAMEHAMEHA!!!"), true);
	}

	/**
	 * Walks the beam in equal steps and lays shell dust, core dust and sparse accents at each step
	 * point, every second, fourth and fifth point.
	 */
	private static void spawnBeamVisual(class_3218 world, class_243 origin, class_243 direction, double range, class_2390 coreDust,
			class_2390 shellDust, float chargeScale) {
		// Step count is half the range in blocks, held between 16 and 96. A 150-block beam gets 75
		// segments, with 76 points because the loop includes both ends.
		int segments = Math.max(16, Math.min(96, (int) Math.ceil(range / 2.0D)));
		for (int i = 0; i <= segments; i++) {
			double progress = i / (double) segments;
			class_243 point = origin.method_1019(direction.method_1021(range * progress));
			// Shell spread grows 0.1 per scale unit while the core grows 0.02, so the core stays
			// visibly thinner than the shell at every charge.
			double shellSpread = 0.24D + (chargeScale * 0.10D);
			double coreSpread = 0.05D + (chargeScale * 0.02D);
			world.method_14199(shellDust, point.field_1352, point.field_1351, point.field_1350, 10, shellSpread, shellSpread, shellSpread, 0.004D);
			world.method_14199(coreDust, point.field_1352, point.field_1351, point.field_1350, 6, coreSpread, coreSpread, coreSpread, 0.002D);
			if (i % 2 == 0) {
				world.method_14199(class_2398.field_11207, point.field_1352, point.field_1351, point.field_1350, 2, shellSpread * 0.35D, shellSpread * 0.35D, shellSpread * 0.35D, 0.001D);
			}
			if (i % 4 == 0) {
				world.method_14199(class_2398.field_11204, point.field_1352, point.field_1351, point.field_1350, 2, shellSpread * 0.45D, shellSpread * 0.45D, shellSpread * 0.45D, 0.002D);
			}
			if (i % 5 == 0) {
				world.method_14199(class_2398.field_17909, point.field_1352, point.field_1351, point.field_1350, 1, 0.0D, 0.0D, 0.0D, 0.0D);
			}
		}
	}


    // ============================================================
    // PARTICLE EFFECT METHODS
    // ============================================================

    private static void spawnBeamImpact(class_3218 world, class_243 endPos, class_2390 impactDust, float chargeScale, boolean isFinalFlash) {
        // The dust burst is 48 + 30 × scale, capped at 160; a beam scale of 6.2 would give 234 and
        // is clamped.
        int burstCount = Math.min(160, 48 + (int) (chargeScale * 30.0F));
        world.method_14199(
                impactDust,
                endPos.field_1352, endPos.field_1351, endPos.field_1350,
                burstCount,
                1.6D + chargeScale, 1.6D + chargeScale, 1.6D + chargeScale,
                0.02D
        );

        // The isFinalFlash flag only doubles the accent counts; both beam callers set it for large
        // charges or always.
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

    /**
     * Draws a twisting sleeve of gold rings around the beam. The rings lie in the plane spanned by
     * a horizontal side vector and world up, not in the plane perpendicular to the beam, so they
     * tilt on steep shots.
     */
    private static void spawnFinalFlashShockSleeve(class_3218 world, class_243 start, class_243 look, double beamLength, float chargeScale) {
        class_243 flatLook = new class_243(look.field_1352, 0.0D, look.field_1350);
        // Looking almost straight up or down leaves no horizontal direction, so a fixed +Z stands
        // in to keep the side vector non-zero.
        if (flatLook.method_1027() < 0.0001D) {
            flatLook = new class_243(0.0D, 0.0D, 1.0D);
        } else {
            flatLook = flatLook.method_1029();
        }

        // Rotating the flattened look 90 degrees in the horizontal plane gives a unit side vector.
        class_243 side = new class_243(-flatLook.field_1350, 0.0D, flatLook.field_1352);
        class_243 up = new class_243(0.0D, 1.0D, 0.0D);
        class_2390 goldShell = new class_2390(new Vector3f(1.0F, 0.9F, 0.12F), 3.4F + chargeScale * 0.35F);
        // About one ring every 3 blocks, held between 16 and 72; a 224-block beam gets 72 rings.
        int steps = Math.max(16, Math.min(72, (int) Math.ceil(beamLength / 3.0D)));

        for (int s = 0; s <= steps; s++) {
            double t = s / (double) steps;
            class_243 center = start.method_1019(look.method_1021(beamLength * t));
            // Rings widen by 2 blocks from start to end on top of a charge-dependent base.
            double radius = 1.6D + chargeScale * 0.22D + t * 2.0D;
            for (int r = 0; r < 12; r++) {
                // Adding 10 × t radians twists each successive ring, so the points trace a spiral
                // along the beam.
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

    /**
     * Breaks terrain along the beam by dropping a crater and a crush pulse at evenly spaced
     * points, starting one step past the origin.
     */
    private static void shredBeamPath(class_3218 world, class_1657 player, class_243 start, class_243 look, double beamLength, int blastRadius, int holeDepth) {
        // Uses one step per 4 blocks with a minimum of 10 and no explicit maximum; beam lengths
        // are capped at 224, which gives at most 56 steps.
        int steps = Math.max(10, (int) Math.ceil(beamLength / 4.0D));
        // Starting at s = 1 keeps the first crater one step away from the caster rather than at
        // the origin.
        for (int s = 1; s <= steps; s++) {
            class_243 pos = start.method_1019(look.method_1021(beamLength * s / (double) steps));
            carveMegaCrater(world, pos, blastRadius, holeDepth, player);
            crushTerrainPulse(world, pos, Math.max(3, blastRadius - 1), player);
        }
    }
    // ============================================================
    // ABILITY EXECUTION METHODS WITH DETAILED PARTICLE EFFECTS
    // ============================================================
    private static void executeHakai(class_1657 player, class_3218 world, int chargeTicks) {
        // Hakai: a palm burst at the charge point, then a detonation a few blocks ahead with an
        // entity blast and crater but no crush pulse. The cooldown is 40 ticks.
        double chargeSeconds = Math.max(0.0D, chargeTicks / 20.0D);
        float chargeScale = getEndlessChargeScale(chargeTicks);
        float damage = getQuadraticAbilityDamage(180.0F, chargeTicks);
        // The radius grows with seconds squared. After 3 seconds it is 3 + 9 × 0.28 = 5.52, which
        // then drives blast reach (26 + 4.8r ≈ 52.5) and crater size.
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

        // Uses the same position helper as the charge particles but feeds it the endless charge
        // scale instead of the preview progress, so the release point can sit farther out than
        // where the ball was last drawn.
        class_243 spawnPos = getHakaiChargePos(player, chargeScale);
        class_243 travelDirection = player.method_5828(1.0F).method_1029();
        // The impact lands 1.25 blocks plus up to 2.25 more in front of the palm, so it is always
        // within 3.5 blocks of the charge point.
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

        // The reach is 26 + 4.8 × radius, and every hit target is also set on fire.
        blastEntities(world, player, impactPos, 26.0D + radius * 4.8D, damage, 14.0D + radius * 1.2D, true);
        // The crater radius 18 + min(62, 2.4r) is further limited to 64 by carveMegaCrater, and
        // the depth 24 + min(124, 3.8r) to 128.
        carveMegaCrater(world, impactPos, 18 + (int) Math.min(62.0D, radius * 2.4D), 24 + (int) Math.min(124.0D, radius * 3.8D), player);
        evaporateTerrainBurst(world, impactPos, new class_2390(new Vector3f(0.62F, 0.0F, 0.85F), 2.8F + chargeScale * 0.5F), 6.0D + radius * 0.9D, true);

        player.method_7357().method_7906(SaiyanAscensionGui.SAIYAN_ASCENSION_GUI_ITEM, 40);
        player.method_7353(class_2561.method_43470("§5§lERASURE HAKAI!!!"), true);
    }

    /**
     * Spirit Bomb: a ball thrown from high overhead to a levelled ground point in front of the
     * player, followed by an entity blast, a crater and a crush pulse. The cooldown is 70 ticks.
     */
    private static void executeSpiritBomb(class_1657 player, class_3218 world, int chargeTicks) {
        double chargeSeconds = Math.max(0.0D, chargeTicks / 20.0D);
        float chargeScale = getEndlessChargeScale(chargeTicks);
        float damage = getQuadraticAbilityDamage(260.0F, chargeTicks);
        // The radius grows with seconds squared from 1.25; 4 seconds gives 1.25 + 16 × 0.45 =
        // 8.45.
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

        // The ball starts 10 to 34 blocks above the head depending on scale, using the
        // non-Ultra-Instinct rate of 1.6 blocks per scale unit.
        class_243 spawnPos = getSpiritBombChargePos(player, chargeScale, false);
        // The target is ground-snapped and averaged over a 5x5 column area. The reach is 160 + 16
        // per second, hitting the 224 cap at 4 seconds.
        class_243 impactPos = getStableCircularImpactPos(
                world,
                player,
                Math.min(MAX_ABILITY_RANGE, 160.0D + chargeSeconds * 16.0D)
        );

        // The ball's trail step count rises 36 per second from 90, up to 310, and is later clamped
        // to 420 inside spawnThrownChargeBall.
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

        // For radius 8.45, the reach is 24 + 54.1 = 78.1 blocks and the knockback 16 + 14.4 =
        // 30.4.
        blastEntities(world, player, impactPos, 24.0D + (radius * 6.4D), damage, 16.0D + (radius * 1.7D), true);
        carveMegaCrater(world, impactPos, 20 + (int) Math.min(62.0D, radius * 3.1D), 28 + (int) Math.min(124.0D, radius * 4.4D), player);
        crushTerrainPulse(world, impactPos, 15 + (int) Math.min(18.0D, radius * 2.0D), player);
        evaporateTerrainBurst(world, impactPos, new class_2390(new Vector3f(0.28F, 0.55F, 1.0F), 3.0F + chargeScale * 0.5F), 6.0D + radius * 0.9D, true);

        player.method_7357().method_7906(SaiyanAscensionGui.SAIYAN_ASCENSION_GUI_ITEM, 70);
        player.method_7353(class_2561.method_43470("§b§lPLANET BREAKER SPIRIT BOMB!!!"), true);
    }
    /**
     * Ultra Instinct variant of the Spirit Bomb: a larger ball, a faster radius curve, a heavenly
     * sheet over the impact and a 110-tick cooldown.
     */
    private static void executeOmegaSpiritBomb(class_1657 player, class_3218 world, int chargeTicks) {
        double chargeSeconds = Math.max(0.0D, chargeTicks / 20.0D);
        float chargeScale = getEndlessChargeScale(chargeTicks);
        float damage = getQuadraticAbilityDamage(620.0F, chargeTicks);
        // Seconds squared times 0.6 plus 1.8; 3 seconds gives 7.2.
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

        // The Ultra Instinct rate of 2 blocks per scale unit puts the ball higher than the plain
        // Spirit Bomb for the same charge.
        class_243 spawnPos = getSpiritBombChargePos(player, chargeScale, true);
        class_243 impactPos = getStableCircularImpactPos(
                world,
                player,
                Math.min(MAX_ABILITY_RANGE, 180.0D + chargeSeconds * 18.0D)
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
        // The sheet radius is 20 + 6 × radius, capped at 120, and it sits 26 blocks plus 2.2 per
        // second above the impact.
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

        // For radius 7.2, the entity reach is 34 + 59 = 93 blocks.
        blastEntities(world, player, impactPos, 34.0D + (radius * 8.2D), damage, 20.0D + (radius * 2.2D), true);
        carveMegaCrater(world, impactPos, 36 + (int) Math.min(64.0D, radius * 4.4D), 54 + (int) Math.min(128.0D, radius * 6.0D), player);
        crushTerrainPulse(world, impactPos, 22 + (int) Math.min(20.0D, radius * 1.9D), player);
        evaporateTerrainBurst(world, impactPos, new class_2390(new Vector3f(0.88F, 0.9F, 0.96F), 3.4F + chargeScale * 0.6F), 9.0D + radius * 1.2D, true);

        // Longest cooldown of the projectile abilities, at 110 ticks.
        player.method_7357().method_7906(SaiyanAscensionGui.SAIYAN_ASCENSION_GUI_ITEM, 110);
        player.method_7353(class_2561.method_43470("§c§l§kXX§r §c§lOMEGA WORLDBREAKER SPIRIT BOMB §c§l§kXX"), true);
    }

    /**
     * Omni King: draws a cloud deck and rain at the cast, then records a 60-tick judgment that
     * processOmniJudgment repeats in waves. It also refreshes the caster's Omni buffs and flight
     * and sets a 180-tick cooldown. No entity is struck in this method itself.
     */
    private static void executeOmniKingJudgment(class_1657 player, class_3218 world, int chargeTicks) {
        // Unlike the floor used for damage, seconds here are fractional and start at 1, so a quick
        // tap still counts as one full second.
        double chargeSeconds = Math.max(1.0D, chargeTicks / 20.0D);
        double rainRadius = 500.0D;
        // Lethal reach grows quickly: 1 second gives 230 + 42 + 14 = 286 blocks and 3 seconds
        // gives 482. Past about 3.1 seconds it stays at 500.
        double deathRadius = Math.min(500.0D, 230.0D + chargeSeconds * 42.0D + chargeSeconds * chargeSeconds * 14.0D);
        class_243 center = player.method_19538();
        // The deck sits 96 blocks above the caster's feet and becomes the top of every rain column
        // in later waves.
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

        // 420 cloud points. i % 14 spreads them over 14 radii from 0.18 to 0.96 of 500, meaning 90
        // to 480 blocks, so the deck reads as scattered rather than a single ring.
        for (int i = 0; i < 420; i++) {
            double angle = Math.PI * 2.0D * i / 420.0D;
            // The rain radius is fixed at 500 for visuals only; the lethal area uses deathRadius
            // instead.
            double radius = rainRadius * (0.18D + ((i % 14) * 0.06D));
            double x = center.field_1352 + Math.cos(angle) * radius;
            double z = center.field_1350 + Math.sin(angle) * radius;
            world.method_14199(whiteCloud, x, cloudY + (i % 9) * 0.9D, z, 6, 4.0D, 1.4D, 4.0D, 0.001D);
            world.method_14199(holyDust, x, cloudY - 8.0D + (i % 5) * 0.7D, z, 4, 2.2D, 1.2D, 2.2D, 0.001D);
            if (i % 2 == 0) {
                world.method_14199(class_2398.field_11204, x, cloudY + 3.0D, z, 8, 4.5D, 1.8D, 4.5D, 0.03D);
            }
        }

        // 240 initial rain columns at radii from 12% to 93% of deathRadius, falling from the deck
        // to 2 blocks below the caster.
        for (int i = 0; i < 240; i++) {
            double angle = Math.PI * 2.0D * i / 240.0D;
            double radius = deathRadius * (0.12D + ((i % 10) * 0.09D));
            double x = center.field_1352 + Math.cos(angle) * radius;
            double z = center.field_1350 + Math.sin(angle) * radius;
            spawnFallingJudgmentRain(world, x, z, cloudY, player.method_23318() - 2.0D, whiteCloud, holyDust);
            world.method_14199(holyDust, x, player.method_23318() + 2.0D, z, 6, 0.8D, 3.5D, 0.8D, 0.001D);
        }

        // Stores the center at the caster's feet and the deck height, so later waves stay where
        // the ability was cast even if the caster moves.
        startOmniJudgment(player, center, deathRadius, cloudY);
        // Runs after the judgment is recorded: the caster's own health and field values are topped
        // up with method_6012, method_6033 and method_6073, and the last keeps any larger existing
        // value over 24.
        player.method_6012();
        applyFormEffects(player, FORM_OMNI_KING);
        ensureOmniFlight(player);
        player.method_6033(player.method_6063());
        player.method_6073(Math.max(player.method_6067(), 24.0F));
        player.method_7357().method_7906(SaiyanAscensionGui.SAIYAN_ASCENSION_GUI_ITEM, 180);
        player.method_7353(class_2561.method_43470("§f§lDIVINE JUDGMENT DESCENDS!!! §7Range: " + (int) deathRadius + " blocks"), true);
    }

    /**
     * Ultra Ego: a palm burst and a thrown ball to a point up to 28 blocks ahead, where a black
     * hole is recorded. Entities and terrain are affected later by processUltraHakai and
     * finishUltraHakai, not by this cast. The cooldown is 180 ticks.
     */
    private static void executeUltraEgoHakai(class_1657 player, class_3218 world, int chargeTicks) {
        double chargeSeconds = Math.max(1.0D, chargeTicks / 20.0D);
        float chargeScale = getEndlessChargeScale(chargeTicks);

        // Adding 1.5 to the scale pushes the palm point farther out and higher than a plain Hakai
        // with the same charge.
        class_243 spawnPos = getHakaiChargePos(player, chargeScale + 1.5F);
        class_243 travelDirection = player.method_5828(1.0F).method_1029();
        // The creation point is 8 blocks plus 1.6 per second ahead, capped at 28. Seconds start at
        // 1, so even a tap puts it 9.6 blocks out.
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
        // The palm burst's radius scale starts at 8 + 1.6 × seconds, far larger than Hakai's
        // radius-based value.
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
        // The first visual uses the fixed base radius of 10 for the core; the aura is 32 plus 1.4
        // per second.
        spawnUltraHakaiBlackHoleVisual(world, creationPos, 10.0D, 32.0D + (chargeSeconds * 1.4D), 0, true);
        // The black hole starts at radius 10 and lasts 100 ticks. Starting another one while one
        // is active overwrites the stored center without detonating the first.
        startUltraHakai(player, creationPos, 10.0D, 100L);

        player.method_7357().method_7906(SaiyanAscensionGui.SAIYAN_ASCENSION_GUI_ITEM, 180);
        player.method_7353(class_2561.method_43470("§5§lULTRA HAKAI!!!"), true);
    }

    /**
     * Writes the full black-hole state to the first matching stack. The end tick is absolute, and
     * processUltraHakai detonates on the first processed tick after it.
     */
    private static void startUltraHakai(class_1657 player, class_243 center, double radius, long durationTicks) {
        class_1799 stack = findSaiyanItem(player);
        // Without a matching stack nothing is recorded, and the cast's visuals remain the only
        // effect.
        if (stack.method_7960()) {
            return;
        }

        class_2487 tag = stack.method_7948();
        long now = player.method_37908().method_8510();

        tag.method_10556(ULTRA_HAKAI_ACTIVE_KEY, true);
        tag.method_10549(ULTRA_HAKAI_CENTER_X_KEY, center.field_1352);
        tag.method_10549(ULTRA_HAKAI_CENTER_Y_KEY, center.field_1351);
        tag.method_10549(ULTRA_HAKAI_CENTER_Z_KEY, center.field_1350);
        tag.method_10549(ULTRA_HAKAI_RADIUS_KEY, radius);
        // Both radius keys start equal. Growth and PullCount reset to zero, so a new black hole
        // starts from scratch.
        tag.method_10549(ULTRA_HAKAI_BASE_RADIUS_KEY, radius);
        tag.method_10549(ULTRA_HAKAI_GROWTH_KEY, 0.0D);
        tag.method_10569(ULTRA_HAKAI_PULL_COUNT_KEY, 0);
        // With now = 5000, the end is 5100. Processing runs on ticks 5000 through 5100 and the
        // detonation happens on the first call after 5100.
        tag.method_10544(ULTRA_HAKAI_END_TICK_KEY, now + durationTicks);
        // One less than now, so the method_7888 call on the casting tick passes the same-tick
        // check and processes immediately.
        tag.method_10544(ULTRA_HAKAI_LAST_TICK_KEY, now - 1L);
    }


/**
 * Advances the black hole by one tick: detonates once the end tick has passed; otherwise it
 * recomputes the radius from accumulated pulls, draws it, pulls every living entity in a huge box
 * toward the center and counts those near the core. Every 8 ticks it also erodes surface blocks.
 */
private static void processUltraHakai(class_3218 world, class_1657 player, class_1799 stack) {
    class_2487 tag = stack.method_7948();
    if (!tag.method_10577(ULTRA_HAKAI_ACTIVE_KEY)) {
        return;
    } else {
        long currentTick = world.method_8510();
        long endTick = tag.method_10537(ULTRA_HAKAI_END_TICK_KEY);
        // Strictly greater, so the end tick itself is still a normal pull tick.
        if (currentTick > endTick) {
            finishUltraHakai(world, player, stack);
            return;
        } else {
            long lastProcessedTick = tag.method_10537(ULTRA_HAKAI_LAST_TICK_KEY);
            // Guards against being called twice on one world tick, for example if method_7888 runs
            // more than once for the stack on that tick.
            if (currentTick == lastProcessedTick) {
                return;
            } else {
                tag.method_10544(ULTRA_HAKAI_LAST_TICK_KEY, currentTick);

                class_243 center = new class_243(
                        tag.method_10574(ULTRA_HAKAI_CENTER_X_KEY),
                        tag.method_10574(ULTRA_HAKAI_CENTER_Y_KEY),
                        tag.method_10574(ULTRA_HAKAI_CENTER_Z_KEY)
                );

                // The stored base is floored at 10, so a zeroed or missing base still gives a
                // 10-block core.
                double baseRadius = Math.max(10.0D, tag.method_10574(ULTRA_HAKAI_BASE_RADIUS_KEY));
                // Clamped at zero in case the stored count is negative.
                int pullCount = Math.max(0, tag.method_10550(ULTRA_HAKAI_PULL_COUNT_KEY));
                // The black hole grows with every entity it has swallowed, up to a fixed cap
                double growth = Math.min(60.0D, pullCount * 0.2D);
                // Growth is 0.2 per pull and the sum is capped at 70. With base 10, both caps are
                // reached together at 300 pulls; for example, 150 pulls gives growth 30 and radius
                // 40.
                double radius = Math.min(70.0D, baseRadius + growth);
                tag.method_10549(ULTRA_HAKAI_RADIUS_KEY, radius);
                tag.method_10549(ULTRA_HAKAI_GROWTH_KEY, growth);

                // The core draws at the base radius and the aura at the grown radius, so growth
                // shows only in the outer bands and shells.
                spawnUltraHakaiBlackHoleVisual(world, center, baseRadius, radius, pullCount, false);

                // Covers 4000 by 1024 by 4000 blocks centred on the hole; every living entity in
                // it except the caster is pulled each tick.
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

                // Counts entity-ticks, not distinct entities. One mob held within range for 50
                // ticks adds 50 to PullCount and, at 0.2 each, 10 blocks of radius.
                int newPulls = 0;
                for (class_1309 target : targets) {
                    class_243 diff = center.method_1020(target.method_19538());
                    // Floored at 1 so the strength formula and the vertical test below stay
                    // defined when a target sits on the center.
                    double distance = Math.max(1.0D, diff.method_1033());
                    class_243 pullDirection = diff.method_1029();
                    // Strength falls linearly with distance: 3.4 + (2000 - d) × 0.018 gives 39.38
                    // at d = 1, 21.4 at 1000 and 3.4 from 2000 out. The 48 cap is never reached.
                    double strength = Math.min(48.0D, 3.4D + Math.max(0.0D, 2000.0D - Math.min(2000.0D, distance)) * 0.018D);
                    class_243 pull = pullDirection.method_1021(strength);
                    // The vertical pull is boosted 1.9 times and always gets an extra lift: 2.2
                    // for targets below the center and 1.2 for targets above it. Even targets
                    // right above the hole are pushed upward.
                    target.method_5762(pull.field_1352, pull.field_1351 * 1.9D + (target.method_23318() < center.field_1351 ? 2.2D : 1.2D), pull.field_1350);
                    // field_6007 is set after each velocity change in this class.
                    target.field_6007 = true;

                    // Targets within the grown radius plus 5.5 blocks count as swallowed for this
                    // tick and get dark swirl particles.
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

                // Written only when something was counted, so an empty neighbourhood leaves
                // PullCount unchanged.
                if (newPulls > 0) {
                    tag.method_10569(ULTRA_HAKAI_PULL_COUNT_KEY, pullCount + newPulls);
                }

                // Terrain erosion runs on world ticks divisible by 8, about 12 times over a
                // 100-tick hole.
                if (currentTick % 8L == 0L) {
                    slowBlackHoleTerrain(world, player, center, radius);
                }
            }
        }
    }
}


/**
 * Removes at most 24 surface blocks per call. Each sample picks a random angle and a random
 * distance between 55% and 100% of the radius, then tries the top block and the one below it,
 * stopping at the first it breaks.
 */
private static void slowBlackHoleTerrain(class_3218 world, class_1657 player, class_243 center, double radius) {
    int broken = 0;
    int samples = 24;
    for (int i = 0; i < samples; i++) {
        // Each sample gets up to 0.35 rad of random jitter added to its even 24-way spacing.
        double angle = (Math.PI * 2.0D * i / samples) + world.field_9229.method_43058() * 0.35D;
        // The distance is at least 2.5 blocks, so a small radius still samples outside the core
        // point.
        double sampleRadius = Math.max(2.5D, radius * (0.55D + world.field_9229.method_43058() * 0.45D));
        int x = (int) Math.floor(center.field_1352 + Math.cos(angle) * sampleRadius);
        int z = (int) Math.floor(center.field_1350 + Math.sin(angle) * sampleRadius);
        // One below the heightmap value, meaning the highest block in that column.
        int y = world.method_8624(class_2902.class_2903.field_13203, x, z) - 1;

        for (int d = 0; d < 2; d++) {
            class_2338 pos = new class_2338(x, y - d, z);
            class_2680 state = world.method_8320(pos);
            // Skips blocks for which method_26215 is true, the field_9987 block, blocks in tag
            // field_15475, and blocks with a negative method_26214 value.
            if (state.method_26215()
                    || state.method_27852(class_2246.field_9987)
                    || state.method_26164(class_3481.field_15475)
                    || state.method_26214(world, pos) < 0.0F) {
                continue;
            }
            if (world.method_8651(pos, false, player)) {
                broken++;
                world.method_14199(class_2398.field_11216, pos.method_10263() + 0.5D, pos.method_10264() + 0.5D, pos.method_10260() + 0.5D, 6, 0.18D, 0.18D, 0.18D, 0.02D);
                // At most one block per sample, so the call breaks at most 24 blocks and pays at
                // most 24 × 0.05 = 1.2 XP.
                break;
            }
        }
    }

    // XP is paid once per call from the first matching stack, and only when something was broken.
    if (broken > 0) {
        awardBlockDestructionXp(player, findSaiyanItem(player), broken);
    }
}


/**
 * Detonates the black hole: it derives a blast reach and crater size from the final radius and
 * pull count, draws the final explosion, kills every living target in reach, removes terrain, and
 * then clears the state.
 */
private static void finishUltraHakai(class_3218 world, class_1657 player, class_1799 stack) {
    class_2487 tag = stack.method_7948();
    class_243 center = new class_243(
            tag.method_10574(ULTRA_HAKAI_CENTER_X_KEY),
            tag.method_10574(ULTRA_HAKAI_CENTER_Y_KEY),
            tag.method_10574(ULTRA_HAKAI_CENTER_Z_KEY)
    );

    // Clamped at zero for the same reason as in processUltraHakai.
    int pullCount = Math.max(0, tag.method_10550(ULTRA_HAKAI_PULL_COUNT_KEY));
    // Takes the larger of the stored radius and a recomputed value with a 68-block growth cap.
    // After 150 pulls it is max(40, 10 + 30) = 40.
    double radius = Math.max(tag.method_10574(ULTRA_HAKAI_RADIUS_KEY), 10.0D + Math.min(68.0D, pullCount * 0.2D));

    float detonationDamage = Math.max(8.5070587E37F, 1E12F);
    // Reach grows with radius and pulls: radius 40 and 150 pulls give 260 + 300 + 270 = 830
    // blocks. The pull term stops growing at 1400.
    double blastRadius = 260.0D + radius * 7.5D + Math.min(1400.0D, pullCount * 1.8D);

    // Always 60 to 64 blocks, since 60 + min(24, ...) is capped at 64.
    int craterRadius = Math.min(64, 60 + (int) Math.min(24.0D, radius * 0.40D + pullCount * 0.03D));
    // Depth is 100 plus up to 120; carveMegaCrater then clamps it to 128.
    int craterDepth = 100 + (int) Math.min(120.0D, radius * 0.8D + pullCount * 0.08D);

    class_2390 outer = new class_2390(new Vector3f(0.48F, 0.0F, 0.82F), 7.5F);
    class_2390 inner = new class_2390(new Vector3f(1.0F, 0.40F, 1.0F), 5.6F);
    class_2390 voidDust = new class_2390(new Vector3f(0.02F, 0.02F, 0.02F), 6.3F);

    world.method_43128(null, center.field_1352, center.field_1351, center.field_1350,
            SaiyanAscensionGui.ULTRA_HAKAI_SOUND, class_3419.field_15248, 1.8F, 0.45F);
    world.method_43128(null, center.field_1352, center.field_1351, center.field_1350,
            SaiyanAscensionGui.ABILITY_EXPLOSION_SOUND, class_3419.field_15248, 2.0F, 0.35F);

    spawnUltraHakaiBlackHoleVisual(world, center, 10.0D, radius, pullCount, false);
    spawnUltraHakaiFinalExplosion(world, center, radius, blastRadius, outer, inner, voidDust, pullCount);
    // Knockback is 90 + 1.8 × radius, so 162 blocks of impulse scale at radius 40.
    annihilateUltraHakaiTargets(world, player, center, blastRadius, detonationDamage, 90.0D + radius * 1.8D);
    carveMegaCrater(world, center, craterRadius, craterDepth, player);
    crushTerrainPulse(world, center, craterRadius, player);
    evaporateTerrainBurst(world, center, outer, 20.0D + radius, true);

    // Cleared last, after every effect has run.
    clearUltraHakai(tag);
}


/**
 * Draws the detonation: a detailed blast, a dense void cloud, 14 concentric rings, random vertical
 * columns over the disc, and a thin shockwave ring at ground level.
 */
private static void spawnUltraHakaiFinalExplosion(class_3218 world, class_243 center, double blackHoleRadius, double blastRadius, class_2390 outer, class_2390 inner, class_2390 voidDust, int pullCount) {
    // The visual radius is 2.6 × the hole radius, held between 48 and 240; radius 40 gives 104.
    double visualRadius = Math.min(240.0D, Math.max(48.0D, blackHoleRadius * 2.6D));
    spawnHighDetailDetonation(world, center, outer, inner, 42.0D + blackHoleRadius * 1.8D, 26.0D + blackHoleRadius, 4.4D);
    world.method_14199(voidDust, center.field_1352, center.field_1351, center.field_1350, 900, blackHoleRadius * 0.7D, blackHoleRadius * 0.7D, blackHoleRadius * 0.7D, 0.05D);
    world.method_14199(class_2398.field_17909, center.field_1352, center.field_1351, center.field_1350, 120, 3.5D, 3.5D, 3.5D, 0.0D);
    world.method_14199(class_2398.field_11221, center.field_1352, center.field_1351, center.field_1350, 24, 6.0D, 6.0D, 6.0D, 0.0D);

    // Rings sit at evenly spaced fractions of the visual radius, with 84 to 344 points each. That
    // is 2996 ring points per detonation.
    int rings = 14;
    for (int ring = 1; ring <= rings; ring++) {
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

    // 1200 columns plus 3 per pull, capped at 3600 in total.
    int columns = 1200 + Math.min(2400, pullCount * 3);
    for (int i = 0; i < columns; i++) {
        double angle = world.field_9229.method_43058() * Math.PI * 2.0D;
        // The square root makes the columns uniform over the disc's area rather than bunched at
        // the center.
        double distance = Math.sqrt(world.field_9229.method_43058()) * visualRadius;
        double x = center.field_1352 + Math.cos(angle) * distance;
        double z = center.field_1350 + Math.sin(angle) * distance;
        world.method_14199(outer, x, center.field_1351 - 2.0D, z, 8, 0.60D, 20.0D, 0.60D, 0.035D);
        world.method_14199(inner, x, center.field_1351 - 1.0D, z, 6, 0.45D, 14.0D, 0.45D, 0.025D);
        if ((i % 2) == 0) {
            world.method_14199(class_2398.field_11237, x, center.field_1351, z, 4, 0.35D, 8.0D, 0.35D, 0.015D);
        }
    }

    // The shockwave is 22% of the blast reach, capped at 320; a reach of 830 gives 182.6.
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
 * Hits every living entity except the caster within a true sphere around the center, pushes it
 * outward, applies three damage sources, then calls method_6033(0) and method_5768 on it. Unlike
 * blastEntities there is no 48-entity cap.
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
        // The box query over-selects the corners, so a squared-distance check reduces it to a
        // sphere.
        if (target.method_5707(center) > radius * radius) {
            continue;
        }

        class_243 push = target.method_19538().method_1020(center);
        double distance = Math.max(0.5D, push.method_1033());
        // Push strength falls linearly to zero at the edge but never below 2. With a knockback of
        // 162 and a radius of 830, a target 415 blocks out gets 81.
        class_243 impulse = push.method_1029().method_1021(Math.max(2.0D, knockback * (1.0D - Math.min(1.0D, distance / radius))));
        target.method_18799(target.method_18798().method_1031(impulse.field_1352, impulse.field_1351 + 1.5D, impulse.field_1350));
        target.field_6007 = true;
        // field_6008 and field_6235 are zeroed before the damage calls, which follow straight
        // after.
        target.field_6008 = 0;
        target.field_6235 = 0;

        // Three damage calls from different sources are made in a row, each with the same amount.
        target.method_5643(player.method_48923().method_48829(), damage);
        target.method_5643(player.method_48923().method_48819(player, player), damage);
        target.method_5643(player.method_48923().method_48831(), damage);
        // Runs after the damage calls whether or not they took effect.
        target.method_6033(0.0F);
        target.method_5768();
    }
}


/**
 * Draws the black hole: a dense void core of seven latitude layers, four alternating aura bands,
 * and two counter-rotating shells. The initial burst uses more core particles and skips the
 * trailing swirl.
 */
private static void spawnUltraHakaiBlackHoleVisual(class_3218 world, class_243 center, double coreRadius, double auraRadius, int pullCount, boolean initialBurst) {
    class_2390 voidDust = new class_2390(new Vector3f(0.02F, 0.02F, 0.02F), 3.8F);
    class_2390 purpleOuter = new class_2390(new Vector3f(0.48F, 0.0F, 0.82F), 4.8F);
    class_2390 purpleInner = new class_2390(new Vector3f(0.95F, 0.35F, 1.0F), 3.4F);

    // The aura is widened by up to 18 blocks from pulls (0.08 each) and is always at least 2
    // blocks outside the core.
    double expandedAura = Math.max(coreRadius + 2.0D, auraRadius + Math.min(18.0D, pullCount * 0.08D));

    // The core cloud's spread is 16% of the core radius, 1.6 blocks for the usual 10.
    world.method_14199(voidDust, center.field_1352, center.field_1351, center.field_1350, initialBurst ? 240 : 190, coreRadius * 0.16D, coreRadius * 0.16D, coreRadius * 0.16D, 0.002D);
    world.method_14199(class_2398.field_11251, center.field_1352, center.field_1351, center.field_1350, initialBurst ? 80 : 56, coreRadius * 0.12D, coreRadius * 0.12D, coreRadius * 0.12D, 0.001D);

    int coreLayers = 7;
    for (int layer = 0; layer < coreLayers; layer++) {
        // Seven evenly spaced heights from the bottom to the top of the core sphere; the first and
        // last are at the poles.
        double layerY = center.field_1351 - coreRadius + 2.0D * coreRadius * layer / Math.max(1, coreLayers - 1);
        // The horizontal radius of the sphere at this height, so the pole layers collapse onto the
        // center axis and the middle layer spans the full core radius.
        double horizontalRadius = Math.sqrt(Math.max(0.0D, coreRadius * coreRadius - Math.pow(layerY - center.field_1351, 2.0D)));
        int samples = Math.max(48, 72 + layer * 18);

        for (int i = 0; i < samples; i++) {
            double angle = (Math.PI * 2.0D * i / samples) + world.method_8510() * 0.03D * (layer % 2 == 0 ? 1 : -1);
            // i % 11 spreads the points over 11 distances from 25% to 100% of the layer's radius,
            // filling the disc instead of drawing only its rim.
            double distance = horizontalRadius * (0.25D + 0.75D * ((i % 11) / 10.0D));
            double px = center.field_1352 + Math.cos(angle) * distance;
            double pz = center.field_1350 + Math.sin(angle) * distance;
            world.method_14199(voidDust, px, layerY, pz, 2, 0.02D, 0.02D, 0.02D, 0.0D);
        }
    }

    int auraBands = 4;
    for (int band = 0; band < auraBands; band++) {
        // Bands at 0.70, 0.92, 1.14 and 1.36 of the widened aura, rotating in alternate directions
        // at 0.035 rad per tick.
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

    // The two shells spin in opposite directions at different rates, based on world time, so
    // repeated frames do not line up.
    spawnBallShell(world, center.field_1352, center.field_1351, center.field_1350, expandedAura, purpleOuter, 54, world.method_8510() * 0.08D);
    spawnBallShell(world, center.field_1352, center.field_1351, center.field_1350, expandedAura * 0.72D, purpleInner, 38, -world.method_8510() * 0.11D);

    // The trailing swirl appears only on processed ticks and at detonation, not on the first
    // frame.
    if (!initialBurst) {
        world.method_14199(class_2398.field_11249, center.field_1352, center.field_1351, center.field_1350, 18, expandedAura * 0.30D, expandedAura * 0.30D, expandedAura * 0.30D, 0.01D);
    }
}


/**
 * Resets the flag, ticks, radii and pull count. The center keys are left as they were; nothing
 * reads them while the flag is false.
 */
private static void clearUltraHakai(class_2487 tag) {
    tag.method_10556(ULTRA_HAKAI_ACTIVE_KEY, false);
    tag.method_10544(ULTRA_HAKAI_END_TICK_KEY, 0L);
    tag.method_10544(ULTRA_HAKAI_LAST_TICK_KEY, 0L);
    tag.method_10549(ULTRA_HAKAI_RADIUS_KEY, 0.0D);
    tag.method_10549(ULTRA_HAKAI_GROWTH_KEY, 0.0D);
    tag.method_10549(ULTRA_HAKAI_BASE_RADIUS_KEY, 0.0D);
    tag.method_10569(ULTRA_HAKAI_PULL_COUNT_KEY, 0);
}


/**
 * Builds up damage resistance for the hit's category on the first matching stack. The form is not
 * checked here, so adaptation accumulates in any form and only takes effect in Ultra Ego through
 * getUltraEgoAdaptedDamage.
 */
public static void applyUltraEgoAdaptation(class_1657 player, class_1282 source, float amount) {
    // Skips calls where world.field_9236 is true and non-positive amounts.
    if (player.method_37908().field_9236 || amount <= 0.0F) {
        return;
    }

    class_1799 stack = findSaiyanItem(player);
    if (stack.method_7960()) {
        return;
    }

    // The key is the prefix plus the category, for example "UltraEgoAdapt_fire".
    String key = ULTRA_EGO_ADAPT_PREFIX + getDamageAdaptationCategory(source);
    class_2487 tag = stack.method_7948();
    double current = tag.method_10574(key);
    // Each hit adds 0.25% of its amount, held between 0.03 and 0.12. A 20-point hit adds 0.05 and
    // a 100-point hit adds 0.12. The total is capped at 0.8, and nothing in this class lowers it.
    double next = Math.min(0.8D, current + Math.max(0.03D, Math.min(0.12D, amount * 0.0025D)));
    tag.method_10549(key, next);

    // Particles are spawned only when the world is a class_3218; the NBT update above happens
    // either way.
    if (player.method_37908() instanceof class_3218 serverWorld) {
        serverWorld.method_14199(new class_2390(new Vector3f(0.92F, 0.35F, 1.0F), 1.8F), player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), 16, 0.4D, 0.7D, 0.4D, 0.02D);
        serverWorld.method_14199(class_2398.field_11216, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), 10, 0.35D, 0.55D, 0.35D, 0.02D);
    }
}


/**
 * Scales incoming damage by one minus the stored adaptation for its category, only while the
 * active form is Ultra Ego. For example, 10 damage with 0.5 adaptation becomes 5.
 */
public static float getUltraEgoAdaptedDamage(class_1657 player, class_1282 source, float amount) {
    if (getActiveForm(player) != FORM_ULTRA_EGO) {
        return amount;
    }

    class_1799 stack = findSaiyanItem(player);
    if (stack.method_7960()) {
        return amount;
    }

    String key = ULTRA_EGO_ADAPT_PREFIX + getDamageAdaptationCategory(source);
    // Re-clamped to 0..0.8 on read, so a stored value outside that range cannot amplify damage or
    // block it entirely.
    double reduction = Math.max(0.0D, Math.min(0.8D, stack.method_7948().method_10574(key)));
    // The result is floored at 0.25, so even a 0.1 hit comes out as 0.25.
    return (float) Math.max(0.25D, amount * (1.0D - reduction));
}


/**
 * Maps a damage source to a category string. Tag checks run first, in a fixed order, so a source
 * in several tags takes the first match. Name keywords come next, then any living attacker counts
 * as melee, and otherwise the raw name is used.
 */
private static String getDamageAdaptationCategory(class_1282 source) {
    if (source.method_48789(class_8103.field_42247)) {
        return "projectile";
    }

    if (source.method_48789(class_8103.field_42246)) {
        return "fire";
    }

    if (source.method_48789(class_8103.field_42241)) {
        return "piercing";
    }

    // The name is used both for the keyword test and as the fallback category, so each distinct
    // name can add its own adaptation key.
    String name = source.method_5525();

    if (name.contains("poison") || name.contains("magic")) {
        return "poison_magic";
    }
    // Only reached when no tag or keyword matched; any source whose method_5529 is a class_1309
    // becomes "melee".
    if (source.method_5529() instanceof class_1309) {
        return "melee";
    }

    return name == null || name.isBlank() ? "generic" : name;
}


/**
 * Records a judgment on the first matching stack. It lasts 60 ticks, and the first wave is allowed
 * immediately.
 */
private static void startOmniJudgment(class_1657 player, class_243 center, double radius, double topY) {
    class_1799 stack = findSaiyanItem(player);
    if (stack.method_7960()) {
        return;
    }

    class_2487 tag = stack.method_7948();
    long now = player.method_37908().method_8510();

    tag.method_10556(OMNI_JUDGMENT_ACTIVE_KEY, true);
    tag.method_10549(OMNI_JUDGMENT_CENTER_X_KEY, center.field_1352);
    tag.method_10549(OMNI_JUDGMENT_CENTER_Y_KEY, center.field_1351);
    tag.method_10549(OMNI_JUDGMENT_CENTER_Z_KEY, center.field_1350);
    tag.method_10549(OMNI_JUDGMENT_RADIUS_KEY, radius);
    tag.method_10549(OMNI_JUDGMENT_TOP_Y_KEY, topY);
    // With waves every 3 ticks from now to now + 60 inclusive, an unbroken run of calls produces
    // 21 waves.
    tag.method_10544(OMNI_JUDGMENT_END_TICK_KEY, now + 60L);
    // Five ticks in the past so the first processOmniJudgment call passes the 3-tick spacing check
    // at once.
    tag.method_10544(OMNI_JUDGMENT_LAST_WAVE_TICK_KEY, now - 5L);
}


/**
 * Runs one judgment wave at most every 3 ticks until the end tick passes. Each wave redraws the
 * sheet over the stored center and strikes with fresh random rain columns.
 */
private static void processOmniJudgment(class_3218 world, class_1657 player, class_1799 stack) {
    class_2487 tag = stack.method_7948();
    if (!tag.method_10577(OMNI_JUDGMENT_ACTIVE_KEY)) {
        return;
    }

    long now = world.method_8510();
    long endTick = tag.method_10537(OMNI_JUDGMENT_END_TICK_KEY);
    // Strictly greater, so a wave can still fire on the end tick itself.
    if (now > endTick) {
        clearOmniJudgment(tag);
        return;
    }

    long lastWave = tag.method_10537(OMNI_JUDGMENT_LAST_WAVE_TICK_KEY);
    // Uses the difference from the last wave rather than a modulo, so waves stay 3 ticks apart
    // regardless of when the judgment began.
    if (now - lastWave < 3L) {
        return;
    }
    tag.method_10544(OMNI_JUDGMENT_LAST_WAVE_TICK_KEY, now);

    class_243 center = new class_243(
            tag.method_10574(OMNI_JUDGMENT_CENTER_X_KEY),
            tag.method_10574(OMNI_JUDGMENT_CENTER_Y_KEY),
            tag.method_10574(OMNI_JUDGMENT_CENTER_Z_KEY)
    );
    // The radius and top height are read back exactly as cast; moving the caster does not move the
    // judgment.
    double radius = tag.method_10574(OMNI_JUDGMENT_RADIUS_KEY);
    double topY = tag.method_10574(OMNI_JUDGMENT_TOP_Y_KEY);

    class_2390 white = new class_2390(new Vector3f(1.0F, 1.0F, 1.0F), 3.0F);
    class_2390 accent = new class_2390(new Vector3f(1.0F, 0.92F, 0.42F), 2.4F);

    // The sheet is drawn before the strike, so the columns in strikeJudgmentSnow overlay a fresh
    // sheet each wave.
    spawnHeavenlySheet(world, center, radius, topY, white, accent);
    strikeJudgmentSnow(world, player, center, radius, topY, white, accent);
}


/**
 * Stops the judgment but leaves the center, radius and top height stored; they are ignored while
 * the flag is false.
 */
private static void clearOmniJudgment(class_2487 tag) {
    tag.method_10556(OMNI_JUDGMENT_ACTIVE_KEY, false);
    tag.method_10544(OMNI_JUDGMENT_END_TICK_KEY, 0L);
    tag.method_10544(OMNI_JUDGMENT_LAST_WAVE_TICK_KEY, 0L);
}


    /**
     * Draws a rotating disc of falling light at height topY: 30 concentric rings plus a random
     * fill whose size grows with the radius.
     */
    private static void spawnHeavenlySheet(class_3218 world, class_243 center, double radius, double topY, class_2390 white, class_2390 accent) {
        // Concentric rings, alternate rings rotating in opposite directions
        int rings = 30;
        for (int ring = 0; ring < rings; ring++) {
            // Ring k sits at (k + 1)/30 of the radius, so the innermost ring is at radius/30 and
            // the outermost on the edge.
            double ringRadius = radius * (ring + 1) / rings;
            // Outer rings get more points: 140 to 1358, or 22470 ring points per call.
            int samples = 140 + ring * 42;
            for (int i = 0; i < samples; i++) {
                // Even rings turn one way and odd rings the other at 0.03 rad per tick.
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
        // 2200 plus 4 per block of radius; a 500-block judgment adds 4200 random bursts.
        for (int i = 0; i < interiorBursts; i++) {
            double angle = world.field_9229.method_43058() * Math.PI * 2.0;
            // The square root keeps the random fill uniform over the disc area.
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

    /**
     * One judgment wave: picks random columns over the disc, draws rain in each, kills targets
     * standing in a column, then sweeps every living target left inside the radius. The caster is
     * never included.
     */
    private static void strikeJudgmentSnow(class_3218 world, class_1657 player, class_243 center, double radius, double topY, class_2390 white, class_2390 accent) {
        // For a 286-block radius this gives 960 + 1716 = 2676 columns; the 4096 cap is not reached
        // below a radius of about 522.
        int columns = Math.min(OMNI_JUDGMENT_MAX_COLUMNS_PER_WAVE, 960 + (int)(radius * 6.0));
        // The box reaches 128 blocks below and 320 above the center horizontally across the full
        // radius. The sphere test below then trims it by 3D distance from the center.
        class_238 area = new class_238(center.field_1352 - radius, center.field_1351 - 128.0, center.field_1350 - radius,
            center.field_1352 + radius, center.field_1351 + 320.0, center.field_1350 + radius);
        // Targets are gathered once per wave, and each column re-checks that list, so the work is
        // columns times targets.
        List<class_1309> targets = world.method_8390(class_1309.class, area, entity -> entity != player && entity.method_5805());
        int targetHits = 0;
        for (int i = 0; i < columns; i++) {
            double angle = world.field_9229.method_43058() * Math.PI * 2.0;
            double distance = Math.sqrt(world.field_9229.method_43058()) * radius;
            double x = center.field_1352 + Math.cos(angle) * distance;
            double z = center.field_1350 + Math.sin(angle) * distance;
            double groundY = world.method_8624(class_2902.class_2903.field_13203, (int)Math.floor(x), (int)Math.floor(z));
            // The column ends 2 blocks below the surface at its spot but no more than 20 blocks
            // below the stored center.
            double bottomY = Math.max(center.field_1351 - 20.0, groundY - 2.0);
            spawnFallingJudgmentRain(world, x, z, topY, bottomY, white, accent);
            for (class_1309 target : targets) {
                // The cap counts kills across all columns of this wave; after it, the remaining
                // columns still draw rain.
                if (targetHits >= OMNI_JUDGMENT_MAX_TARGETS_PER_WAVE) {
                    break;
                }
                // Skips targets already dead, perhaps from an earlier column, and targets outside
                // the sphere.
                if (!target.method_5805() || target.method_5707(center) > radius * radius) {
                    continue;
                }
                double dx = target.method_23317() - x;
                double dz = target.method_23321() - z;
                // Only targets within 2.25 blocks of this column and inside its vertical span
                if (dx * dx + dz * dz > OMNI_JUDGMENT_COLLISION_RADIUS * OMNI_JUDGMENT_COLLISION_RADIUS || target.method_23318() > topY + 1.0
                        || target.method_23318() + target.method_17682() < bottomY - 1.0) {
                    continue;
                }
                // Float.MAX_VALUE damage from two sources, then method_6033(0) and method_5768,
                // the same sequence the final sweep uses.
                target.method_5643(player.method_48923().method_48829(), Float.MAX_VALUE);
                target.method_5643(player.method_48923().method_48831(), Float.MAX_VALUE);
                target.method_6033(0.0F);
                target.method_5768();
                targetHits++;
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

    /**
     * Ends a charge by resetting the flag and the start tick and restoring the hand to the default
     * "MAIN_HAND" name.
     */
    private static void clearCharge(class_2487 nbt) {
        nbt.method_10556(ATTACK_CHARGING_KEY, false);
        nbt.method_10544(ATTACK_CHARGE_START_KEY, 0L);
        // This is the same string beginChargingAttack writes through the enum's name().
        nbt.method_10582(ATTACK_CHARGE_HAND_KEY, "MAIN_HAND");
    }

    /**
     * True only while the first matching stack has its charging flag set.
     */
    private static boolean isChargingAttack(class_1657 player) {
        class_1799 stack = findSaiyanItem(player);
        return !stack.method_7960() && stack.method_7948().method_10577(ATTACK_CHARGING_KEY);
    }

    /**
     * Converts elapsed charge ticks to the preview curve used only by charge particles. Elapsed is
     * clamped at zero.
     */
    private static float getChargeProgress(class_1657 player) {
        class_1799 stack = findSaiyanItem(player);
        if (stack.method_7960()) {
            return 0.0F;
        }
        class_2487 nbt = stack.method_7948();
        long started = nbt.method_10537(ATTACK_CHARGE_START_KEY);
        long elapsed = Math.max(0L, player.method_37908().method_8510() - started);
        // The long elapsed time is cast to int before the curve, which divides it by 20.
        return getChargePreviewScale((int)elapsed);
    }

    /**
     * Exponential scale for Kamehameha: 1.85^seconds. It is 1 at 0 ticks, 3.42 at 2 seconds and
     * 21.7 at 5 seconds. Seconds are fractional, and the floor of 1 never binds for non-negative
     * input.
     */
    private static float getChargeScale(int chargeTicks) {
        float seconds = Math.max(0.0F, chargeTicks / 20.0F);
        return Math.max(1.0F, (float)Math.pow(1.85, seconds));
    }

    /**
     * Square root of seconds plus 0.35: about 0.59 at 0 ticks, 1.16 at 1 second and 2.32 at 5
     * seconds. The 0.15 floor never binds because the smallest value is sqrt(0.35).
     */
    private static float getChargePreviewScale(int chargeTicks) {
        float seconds = Math.max(0.0F, chargeTicks / 20.0F);
        return (float)Math.max(0.15, Math.sqrt(seconds + 0.35));
    }

    /**
     * Quadratic scale 1 + 0.65 × seconds², using fractional seconds: 2 seconds gives 3.6 and 5
     * seconds gives 17.25.
     */
    private static float getEndlessChargeScale(int chargeTicks) {
        float seconds = Math.max(0.0F, chargeTicks / 20.0F);
        return (float)Math.max(1.0, 1.0 + seconds * seconds * 0.65);
    }

    /**
     * Damage steps only on whole seconds, with a minimum of one: 39 ticks gives 1× base, 40 gives
     * 4× and 60 gives 9×.
     */
    private static float getQuadraticAbilityDamage(float baseDamage, int chargeTicks) {
        double seconds = Math.max(1.0D, Math.floor(chargeTicks / 20.0D));
        return (float)(baseDamage * seconds * seconds);
    }

    /**
     * Plays the form's aura hum at most once per 40 ticks per stack, on top of the caller's
     * 40-tick cadence, with per-form volume and pitch. Omni King uses the heavenly sound instead.
     */
    private static void playAuraHum(class_3218 world, class_1657 player, int form) {
        class_1799 stack = findSaiyanItem(player);
        if (stack.method_7960()) {
            return;
        }

        class_2487 nbt = stack.method_7948();
        long now = world.method_8510();
        long last = nbt.method_10537(LAST_AURA_SOUND_TICK_KEY);
        // A stored 0 from a fresh stack passes this check once world time is 40 or more.
        if (now - last < 40L) {
            return;
        }

        // Volumes are keyed by the numeric id; a form not listed gets 0 and is silent.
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

        // Form 2 is not listed and uses the default pitch of 1.0.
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

        // The timestamp is written only when a sound actually plays.
        if (volume > 0.0F) {
            world.method_43128(
                null,
                player.method_23317(),
                player.method_23318(),
                player.method_23321(),
                form == FORM_OMNI_KING ? SaiyanAscensionGui.HEAVENLY_ASCENSION_SOUND : SaiyanAscensionGui.FORM_AURA_SOUND,
                class_3419.field_15248,
                volume,
                pitch
            );
            // Recorded after playing, so the next hum is at least 40 ticks later.
            nbt.method_10544(LAST_AURA_SOUND_TICK_KEY, now);
        }
    }

    /**
     * Scans one column from the top down for the first spot that isSafeStandingSpot accepts. The
     * scan runs between 2 above the bottom (at least 32) and 3 below the top (at most 118), and
     * returns -1 when no spot is found.
     */
    private static int getNetherSafeY(class_3218 world, int x, int z) {
        // For a world from 0 to 256 the scan runs from y 118 down to y 32.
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

    /**
     * Draws the held charge for the current form around a form-specific anchor. progress comes
     * from the square-root preview curve and keeps growing while the charge is held, so ball sizes
     * grow without bound. Legendary also lifts the player, and three forms keep refreshing a short
     * ability overlay.
     */
    private static void spawnChargeParticles(class_3218 world, class_1657 player, int form, float progress) {
        // Only the Super Saiyan and Legendary branches draw at this anchor; the others compute
        // their own positions below.
        class_243 handPos = getChargeHandPos(player, form);
        double x = handPos.field_1352;
        double y = handPos.field_1351;
        double z = handPos.field_1350;
        double time = world.method_8510() * 0.12;

        // Super Saiyan: a ball at the right hand whose radius is 0.45 + 1.25 × progress, plus
        // horizontal rays. A star appears once progress passes 0.65, which is from the first tick
        // since progress starts near 0.59... plus 0.06, at about 0.2 seconds.
        if (form == FORM_SS) {
            class_2390 core = new class_2390(new Vector3f(0.88F, 0.97F, 1.0F), 1.8F + progress * 1.8F);
            class_2390 shell = new class_2390(new Vector3f(0.12F, 0.72F, 1.0F), 2.4F + progress * 2.6F);
            double ballRadius = 0.45 + progress * 1.25;
            spawnBallShell(world, x, y, z, ballRadius, shell, 10 + (int)(progress * 12.0F), time);
            world.method_14199(core, x, y, z, 8 + (int)(progress * 10.0F), 0.12 + progress * 0.18, 0.12 + progress * 0.18, 0.12 + progress * 0.18, 0.002);
            spawnChargeRays(world, x, y, z, 0.9 + progress * 2.0, shell, 3 + (int)(progress * 4.0F));
            if (progress > 0.65F) {
                world.method_14199(class_2398.field_17909, x, y, z, 1, 0.05, 0.05, 0.05, 0.0);
            }
        } else if (form == FORM_SSG) {
            // Super Saiyan God: a ball at the left palm point, its radius growing with progress
            // squared.
            class_243 hakaiBall = getHakaiChargePos(player, progress);
            class_2390 core = new class_2390(new Vector3f(0.95F, 0.35F, 1.0F), 1.8F + progress * 2.1F);
            class_2390 shell = new class_2390(new Vector3f(0.55F, 0.0F, 0.82F), 2.3F + progress * 2.7F);
            double ballRadius = 0.5 + progress * progress * 2.1;
            spawnBallShell(world, hakaiBall.field_1352, hakaiBall.field_1351, hakaiBall.field_1350, ballRadius, shell, 10 + (int)(progress * 16.0F), time);
            world.method_14199(core, hakaiBall.field_1352, hakaiBall.field_1351, hakaiBall.field_1350, 8 + (int)(progress * 10.0F), 0.14 + progress * 0.18, 0.14 + progress * 0.18, 0.14 + progress * 0.18, 0.003);
            world.method_14199(class_2398.field_11216, hakaiBall.field_1352, hakaiBall.field_1351, hakaiBall.field_1350, 5 + (int)(progress * 10.0F), 0.28 + progress * 0.48, 0.28 + progress * 0.48, 0.28 + progress * 0.48, 0.01);
        } else if (form == FORM_SSB) {
            // Super Saiyan Blue: a ball 10 blocks or more overhead with lines from both hands. At
            // 1 second, progress is 1.16 and the radius 0.65 + 3.6 × 1.35 ≈ 5.5.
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
        } else if (form == FORM_LSS) {
            // Reaches full ascent when progress hits 2.4, that is seconds + 0.35 = 5.76, or about
            // 108 ticks.
            double ascendProgress = Math.min(1.0, progress / 2.4F);
            class_1799 stack = findSaiyanItem(player);
            if (!stack.method_7960()) {
                class_2487 nbt = stack.method_7948();
                // Falls back to the current height when no start was recorded, which still gives a
                // target above the player.
                double startY = nbt.method_10545(LSS_ASCEND_START_Y_KEY) ? nbt.method_10574(LSS_ASCEND_START_Y_KEY) : player.method_23318();
                double targetY = startY + 3.0 * ascendProgress;
                // Only pushes while below the target, so the player hovers once at startY + 3 ×
                // ascendProgress.
                if (player.method_23318() < targetY) {
                    // Horizontal motion is damped to 40%. Vertical speed is 35% of the remaining
                    // gap but at least 0.14, so even a small gap keeps lifting.
                    player.method_18800(player.method_18798().field_1352 * 0.4, Math.max(0.14, (targetY - player.method_23318()) * 0.35), player.method_18798().field_1350 * 0.4);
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
            // A 4-tick overlay refreshed on each 4-tick particle call keeps the green tint on
            // continuously while charging.
            triggerAbilityOverlay(player, 0x42FF6B, 4);
        } else if (form == FORM_SSBE) {
            // The same point as the beam origin in executeBlueEvolutionBeam but 1.0 block out, so
            // the ball sits just behind where the beam will start.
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
        } else if (form == FORM_UI) {
            class_243 overhead = getSpiritBombChargePos(player, progress, true);
            class_2390 outer = new class_2390(new Vector3f(0.78F, 0.82F, 0.90F), 4.6F + progress * 6.2F);
            class_2390 inner = new class_2390(new Vector3f(1.00F, 1.00F, 1.00F), 3.6F + progress * 4.8F);
            double ballRadius = 0.9 + progress * progress * 4.4;
            spawnBallShell(world, overhead.field_1352, overhead.field_1351, overhead.field_1350, ballRadius, outer, 20 + (int)(progress * 20.0F), time);
            world.method_14199(inner, overhead.field_1352, overhead.field_1351, overhead.field_1350, 14 + (int)(progress * 14.0F), 0.20 + progress * 0.80, 0.20 + progress * 0.80, 0.20 + progress * 0.80, 0.004);
            spawnHandsToBall(world, player, overhead, inner, outer, 0.07 + progress * 0.05);
            world.method_14199(class_2398.field_11207, overhead.field_1352, overhead.field_1351, overhead.field_1350, 8 + (int)(progress * 8.0F), 0.35 + progress * 0.70, 0.35 + progress * 0.70, 0.35 + progress * 0.70, 0.01);
        } else if (form == FORM_ULTRA_EGO) {
            // Adds 1.8 to progress so the Ultra Ego ball sits farther out and higher than the God
            // form's.
            class_243 hakaiBall = getHakaiChargePos(player, progress + 1.8F);
            class_2390 core = new class_2390(new Vector3f(0.95F, 0.35F, 1.0F), 2.6F + progress * 3.2F);
            class_2390 shell = new class_2390(new Vector3f(0.42F, 0.0F, 0.74F), 3.1F + progress * 4.0F);
            class_2390 voidDust = new class_2390(new Vector3f(0.08F, 0.0F, 0.12F), 2.8F + progress * 2.6F);
            double ballRadius = 0.8 + progress * progress * 2.8;
            spawnBallShell(world, hakaiBall.field_1352, hakaiBall.field_1351, hakaiBall.field_1350, ballRadius, shell, 18 + (int)(progress * 18.0F), time);
            spawnBallShell(world, hakaiBall.field_1352, hakaiBall.field_1351, hakaiBall.field_1350, ballRadius * 0.72, core, 14 + (int)(progress * 12.0F), -time * 0.9);
            world.method_14199(voidDust, hakaiBall.field_1352, hakaiBall.field_1351, hakaiBall.field_1350, 12 + (int)(progress * 16.0F), 0.18 + progress * 0.38, 0.18 + progress * 0.38, 0.18 + progress * 0.38, 0.004);
            world.method_14199(class_2398.field_11216, hakaiBall.field_1352, hakaiBall.field_1351, hakaiBall.field_1350, 10 + (int)(progress * 14.0F), 0.32 + progress * 0.55, 0.32 + progress * 0.55, 0.32 + progress * 0.55, 0.01);
            spawnLinkLine(world, getOffsetHandPos(player, true, 0.24, 1.20, 0.20), hakaiBall, shell, 0.05 + progress * 0.03);
            // A 5-tick overlay on a 4-tick cadence, so the purple tint overlaps without gaps.
            triggerAbilityOverlay(player, 0xA33BFF, 5);
        } else if (form == FORM_OMNI_KING) {
            // Adds 0.8 so the Omni King ball starts higher than Ultra Instinct's at the same
            // progress.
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

    /**
     * Linear damage with a 100 floor; only the Kamehameha path uses it.
     */
    private static float getScaledAbilityDamage(float chargeScale, float baseDamage) {
        return Math.max(MIN_ATTACK_DAMAGE, baseDamage * chargeScale);
    }

    /**
     * Anchor for charge particles by form. The overhead forms sit 2.95, 3.4 or 3.8 blocks up;
     * Legendary is at chest height; Blue Evolution sits ahead of the chest; Ultra Ego and God use
     * left-palm points; Super Saiyan uses the right hand.
     */
    private static class_243 getChargeHandPos(class_1657 player, int form) {
        if (form == FORM_SSB || form == FORM_UI || form == FORM_OMNI_KING) {
            // Nested choice: UI is 3.4, Omni King 3.8 and Super Saiyan Blue 2.95.
            return getOverheadChargePos(player, form == FORM_UI ? 3.4 : (form == FORM_OMNI_KING ? 3.8 : 2.95));
        }
        if (form == FORM_LSS) {
            return player.method_19538().method_1031(0.0, 1.5, 0.0);
        }
        if (form == FORM_SSBE) {
            return player.method_19538().method_1031(0.0, 1.25, 0.0).method_1019(player.method_5828(1.0F).method_1029().method_1021(1.0));
        }
        if (form == FORM_ULTRA_EGO) {
            return getHakaiChargePos(player, 2.2F);
        }
        if (form == FORM_SSG) {
            return getOffsetHandPos(player, true, 0.45, 1.1, 0.42);
        }
        return getOffsetHandPos(player, false, 0.36, 1.12, 0.62);
    }

    private static boolean isChargingWithOffHand(class_1657 player) {
        class_1799 stack = findSaiyanItem(player);
        if (stack.method_7960()) {
            return false;
        }
        String handName = stack.method_7948().method_10558(ATTACK_CHARGE_HAND_KEY);
        return class_1268.field_5810.name().equals(handName);
    }

    /**
     * Places a point relative to the player's horizontal facing: yOffset up, forwardOffset along
     * the flattened look, and sideOffset to the right, or to the left when leftSide is true.
     * Looking along +Z with side 0.38, the right-hand point lands at x - 0.38.
     */
    private static class_243 getOffsetHandPos(class_1657 player, boolean leftSide, double sideOffset, double yOffset, double forwardOffset) {
        class_243 body = player.method_19538();
        class_243 look = player.method_5828(1.0F).method_1029();
        class_243 flatLook = new class_243(look.field_1352, 0.0, look.field_1350);
        // Straight up or down has no horizontal facing, so +Z is used to keep the offsets defined.
        if (flatLook.method_1027() < 1.0E-4) {
            flatLook = new class_243(0.0, 0.0, 1.0);
        } else {
            flatLook = flatLook.method_1029();
        }
        // The flattened look rotated a quarter turn in the horizontal plane.
        class_243 right = new class_243(-flatLook.field_1350, 0.0, flatLook.field_1352);
        // leftSide simply negates the offset, so both sides are mirror images about the facing
        // line.
        double side = leftSide ? -sideOffset : sideOffset;
        return body.method_1031(0.0, yOffset, 0.0)
            .method_1019(flatLook.method_1021(forwardOffset))
            .method_1019(right.method_1021(side));
    }
    /**
     * A point yOffset above the feet and 0.18 blocks forward along the flattened facing, with the
     * same straight-up fallback.
     */
    private static class_243 getOverheadChargePos(class_1657 player, double yOffset) {
        class_243 body = player.method_19538();
        class_243 look = player.method_5828(1.0F).method_1029();
        class_243 flatLook = new class_243(look.field_1352, 0.0D, look.field_1350);
        if (flatLook.method_1027() < 1.0E-4D) {
            flatLook = new class_243(0.0D, 0.0D, 1.0D);
        } else {
            flatLook = flatLook.method_1029();
        }
        return body.method_1031(0.0D, yOffset, 0.0D).method_1019(flatLook.method_1021(0.18D));
    }

    /**
     * Height above the player is 10 plus 1.6 (or 2.0 for ultraInstinct) per scale unit, capped at
     * 34. A scale of 1.16 gives 11.86 for Blue.
     */
    private static class_243 getSpiritBombChargePos(class_1657 player, float scale, boolean ultraInstinct) {
        double yOffset = 10.0D + Math.min(24.0D, scale * (ultraInstinct ? 2.0D : 1.6D));
        return getOverheadChargePos(player, yOffset);
    }

    /**
     * Left-side palm point 0.65 out. Height is 2.05 + min(3, 0.35 × scale) and forward is 2 +
     * min(3, 0.5 × scale); a scale of 6 gives 4.15 up and 5 forward, both near their caps.
     */
    private static class_243 getHakaiChargePos(class_1657 player, float scale) {
        return getOffsetHandPos(player, true, 0.65D, 2.05D + Math.min(3.0D, scale * 0.35D), 2.0D + Math.min(3.0D, scale * 0.5D));
    }

    /**
     * Sets the overlay colour and duration, then flashes at the source point. The overlay replaces
     * any earlier one.
     */
    private static void triggerReleaseFlash(class_3218 world, class_1657 player, class_243 sourcePos, int color, int durationTicks) {
        triggerAbilityOverlay(player, color, durationTicks);
        world.method_14199(class_2398.field_17909, sourcePos.field_1352, sourcePos.field_1351, sourcePos.field_1350, 8, 0.2D, 0.2D, 0.2D, 0.0D);
        world.method_14199(class_2398.field_11207, sourcePos.field_1352, sourcePos.field_1351, sourcePos.field_1350, 20, 0.8D, 0.8D, 0.8D, 0.02D);
    }

    /**
     * Moves a ball along a straight line from start to end, tapering it to 65% of its radius by
     * the end. Each step draws a shell (spherical) or a pair of dust puffs, plus accents on even
     * steps.
     */
    private static void spawnThrownChargeBall(class_3218 world, class_243 start, class_243 end, class_2390 shellDust, class_2390 coreDust, double radius, int steps, class_2394 accentParticle, boolean spherical) {
        class_243 diff = end.method_1020(start);
        // Steps are held between 24 and 420 whatever the caller asks.
        int safeSteps = Math.max(24, Math.min(steps, 420));
        for (int i = 0; i <= safeSteps; i++) {
            double progress = i / (double)safeSteps;
            class_243 point = start.method_1019(diff.method_1021(progress));
            // Linear taper: full radius at the start and 0.65 × radius at the end.
            double taper = radius * (1.0D - progress * 0.35D);
            if (spherical) {
                // The shell radius is 55% of the taper with a 0.5 floor, and its rotation advances
                // with progress so the shell appears to spin along the path.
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

    /**
     * Three rings at 0.45, 0.80 and 1.15 of the radius with 20, 30 and 40 points, alternately
     * rotating at 0.14 rad per tick, plus a central core cloud.
     */
    private static void spawnBeamChargeField(class_3218 world, class_243 center, double radius, class_2390 coreDust, class_2390 shellDust) {
        int rings = 3;
        for (int ring = 0; ring < rings; ring++) {
            // Ring spacing grows 0.35 × radius per ring.
            double ringRadius = radius * (0.45D + ring * 0.35D);
            int points = 20 + ring * 10;
            for (int i = 0; i < points; i++) {
                // The rotation depends on world time, so a charge field drawn on different ticks
                // starts at different angles.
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

    /**
     * Generic blast: concentric rings of tall dust columns plus random interior puffs. Ring count,
     * samples and fill all scale with radius and densityScale, each within fixed bounds.
     */
    private static void spawnHighDetailDetonation(class_3218 world, class_243 center, class_2390 mainDust, class_2390 accentDust, double radius, double height, double densityScale) {
        // Ring count is round(0.6 × radius), held to 8..22; a 20-block radius gives 12 rings.
        int rings = Math.max(8, Math.min(22, (int)Math.round(radius * 0.6D)));
        for (int ring = 0; ring < rings; ring++) {
            double ringRadius = radius * (ring + 1) / rings;
            // Samples per ring grow by 16 per ring before density scaling, with at least 32.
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
        // Interior fill is radius² × density × 1.6, held to 180..1600; a radius of 20 at density 2
        // gives 1280.
        int interiorBursts = Math.max(180, Math.min(1600, (int)Math.round(radius * radius * densityScale * 1.6D)));
        for (int i = 0; i < interiorBursts; i++) {
            double angle = world.field_9229.method_43058() * Math.PI * 2.0D;
            // The square root spreads the puffs uniformly over the disc area.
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

    /**
     * Places points on a sphere by pairing a steadily rotating azimuth with a latitude that sweeps
     * from pole to pole every half of the points. With 24 points, i and i + 12 share a latitude
     * but sit on opposite sides.
     */
    private static void spawnBallShell(class_3218 world, double x, double y, double z, double radius, class_2390 dust, int points, double time) {
        for (int i = 0; i < points; i++) {
            double theta = (Math.PI * 2.0D * i / points) + time;
            // For 24 points, i % 12 over 11 gives phi from 0 to PI in 12 steps. The max guards
            // keep small counts from dividing by zero.
            double phi = (i % Math.max(2, points / 2)) / (double)Math.max(1, points / 2 - 1) * Math.PI;
            double px = x + Math.cos(theta) * Math.sin(phi) * radius;
            double pz = z + Math.sin(theta) * Math.sin(phi) * radius;
            double py = y + Math.cos(phi) * radius;
            world.method_14199(dust, px, py, pz, 1, 0.03D, 0.03D, 0.03D, 0.0D);
        }
    }

    /**
     * Points on a horizontal circle of the given length around the center at equal angles, plus
     * two at the center. rays of 0 is guarded against division by zero.
     */
    private static void spawnChargeRays(class_3218 world, double x, double y, double z, double length, class_2390 dust, int rays) {
        for (int i = 0; i < rays; i++) {
            double angle = (Math.PI * 2.0D * i) / Math.max(1, rays);
            double px = x + Math.cos(angle) * length;
            double pz = z + Math.sin(angle) * length;
            world.method_14199(dust, px, y, pz, 1, 0.02D, 0.02D, 0.02D, 0.0D);
        }
        world.method_14199(dust, x, y, z, 2, 0.03D, 0.03D, 0.03D, 0.0D);
    }

    /**
     * Draws lines from shoulder-height points on both sides to the ball, one in each dust.
     */
    private static void spawnHandsToBall(class_3218 world, class_1657 player, class_243 ballPos, class_2390 inner, class_2390 outer, double spread) {
        class_243 left = getOffsetHandPos(player, true, 0.42D, 1.45D, 0.28D);
        class_243 right = getOffsetHandPos(player, false, 0.42D, 1.45D, 0.28D);
        spawnLinkLine(world, left, ballPos, inner, spread);
        spawnLinkLine(world, right, ballPos, outer, spread);
    }

    /**
     * Straight dotted line. The step count is 3.5 per block, held to 6..20; a 2-block line gets 7
     * steps (8 points), and anything over about 5.7 blocks uses 20.
     */
    private static void spawnLinkLine(class_3218 world, class_243 start, class_243 end, class_2390 dust, double spread) {
        class_243 diff = end.method_1020(start);
        // Long lines hit the 20-step cap, so a 10-block line spaces its points half a block apart.
        int steps = Math.max(6, Math.min(20, (int)Math.ceil(diff.method_1033() * 3.5D)));
        for (int i = 0; i <= steps; i++) {
            double progress = i / (double)steps;
            class_243 point = start.method_1019(diff.method_1021(progress));
            world.method_14199(dust, point.field_1352, point.field_1351, point.field_1350, 1, spread, spread, spread, 0.0D);
        }
    }

    /**
     * Radiating rays from the palm plus dense central clouds. Ray count is 18 + min(26, 4 ×
     * scale), up to 44; the ray length is 3 + 1.7 × radiusScale.
     */
    private static void spawnHakaiPalmBurst(class_3218 world, class_243 center, class_2390 outer, class_2390 inner, double radiusScale, float chargeScale) {
        // For example, a charge scale of 3.6 gives 18 + 14 = 32 rays.
        int rays = 18 + Math.min(26, (int)(chargeScale * 4.0F));
        double radius = 3.0D + radiusScale * 1.7D;
        for (int i = 0; i < rays; i++) {
            double yaw = (Math.PI * 2.0D * i) / rays;
            // Pitch cycles through -0.36, -0.18, 0, 0.18 and 0.36 rad via i % 5, and the vertical
            // part is squashed to 65% before normalising.
            double pitch = (i % 5 - 2) * 0.18D;
            class_243 dir = new class_243(Math.cos(yaw) * Math.cos(pitch), Math.sin(pitch) * 0.65D, Math.sin(yaw) * Math.cos(pitch));
            // Lengths vary by up to 1.65 blocks through i % 4, so the ends form a ragged rim.
            class_243 end = center.method_1019(dir.method_1029().method_1021(radius + (i % 4) * 0.55D));
            spawnLinkLine(world, center, end, outer, 0.05D + chargeScale * 0.01D);
            world.method_14199(inner, end.field_1352, end.field_1351, end.field_1350, 3, 0.2D, 0.2D, 0.2D, 0.01D);
        }
        world.method_14199(outer, center.field_1352, center.field_1351, center.field_1350, 60, 0.45D + radiusScale * 0.2D, 0.45D + radiusScale * 0.2D, 0.45D + radiusScale * 0.2D, 0.02D);
        world.method_14199(class_2398.field_11216, center.field_1352, center.field_1351, center.field_1350, 48, 0.55D + radiusScale * 0.18D, 0.55D + radiusScale * 0.18D, 0.55D + radiusScale * 0.18D, 0.03D);
    }

    /**
     * Instant Transmission: ray-casts along the look up to 192 blocks and picks the cell beside
     * the hit face, or the ray's end. It then searches for a safe standing cell there, moves the
     * player and draws effects at both ends.
     */
    public static void executeTeleport(class_1657 player) {
        int form = getActiveForm(player);
        // Forms 0 and 1 return; only form 1 gets told why, and base form is silent.
        if (form < FORM_SSG) {
            if (form > FORM_BASE) {
                player.method_7353(class_2561.method_43470("§cInstant Transmission requires Super Saiyan God or higher!"), true);
            }
            return;
        }
        class_1937 world = player.method_37908();
        if (world.field_9236 || !(world instanceof class_3218 serverWorld)) {
            return;
        }
        // Always 192, since both 320 and 220 exceed the cap.
        double range = Math.min(MAX_TELEPORT_RANGE, form >= FORM_UI ? 320.0D : 220.0D);
        class_243 eyePos = player.method_33571();
        class_243 lookVec = player.method_5828(1.0F);
        // The ray ignores the player and uses the mode pair field_17559 and field_1348, the same
        // pair every ray-cast in this class uses.
        class_3965 hitResult = world.method_17742(new class_3959(eyePos, eyePos.method_1019(lookVec.method_1021(range)), class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player));
        // On a hit, the target is the center of the block adjacent to the face that was struck, so
        // aiming at a wall lands in front of it rather than inside it.
        class_243 desiredPos = hitResult.method_17783() != class_239.class_240.field_1333 ? class_243.method_24953(hitResult.method_17777().method_10093(hitResult.method_17780())) : eyePos.method_1019(lookVec.method_1021(range));
        // May move the target up by up to 8 blocks and sideways by up to 6, or fall back to the
        // heightmap top.
        class_243 teleportPos = findSafeTeleportPos(serverWorld, desiredPos, player);
        class_2390 dust = getFormDust(form);
        serverWorld.method_14199(dust, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), 160, 1.5D, 1.5D, 1.5D, 0.1D);
        serverWorld.method_14199(class_2398.field_23190, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), 120, 1.0D, 1.0D, 1.0D, 0.08D);
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), SaiyanAscensionGui.TELEPORT_SOUND, class_3419.field_15248, 0.95f, 1.1f);
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), SaiyanAscensionGui.ABILITY_CHARGE_SOUND, class_3419.field_15248, 0.28f, 1.45f);
        // The departure effects above are spawned at the old position before this move; the
        // arrival effects below use teleportPos.
        player.method_20620(teleportPos.field_1352, teleportPos.field_1351, teleportPos.field_1350);
        serverWorld.method_14199(dust, teleportPos.field_1352, teleportPos.field_1351 + 1.0D, teleportPos.field_1350, 160, 1.5D, 1.5D, 1.5D, 0.1D);
        serverWorld.method_14199(class_2398.field_23190, teleportPos.field_1352, teleportPos.field_1351 + 1.0D, teleportPos.field_1350, 120, 1.0D, 1.0D, 1.0D, 0.08D);
        world.method_43128(null, teleportPos.field_1352, teleportPos.field_1351, teleportPos.field_1350, SaiyanAscensionGui.TELEPORT_SOUND, class_3419.field_15248, 1.0f, form >= FORM_UI ? 1.5f : 1.25f);
        world.method_43128(null, teleportPos.field_1352, teleportPos.field_1351, teleportPos.field_1350, SaiyanAscensionGui.ABILITY_EXPLOSION_SOUND, class_3419.field_15248, 0.2f, 1.7f);
        player.method_7353(class_2561.method_43470("§d✦ Instant Transmission! ✦"), true);
    }

    /**
     * Toggles between class_1937.field_25181 and field_25179. It stores which one was chosen,
     * looks up that world's spawn point, finds a safe spot near it, plays departure sounds, moves
     * the player and plays arrival effects.
     */
    public static void executeDimensionShift(class_1657 player) {
        // Requires a class_3222 player and a matching stack; without either, nothing happens.
        if (!(player instanceof class_3222 serverPlayer)) {
            return;
        }
        class_1799 stack = findSaiyanItem(player);
        if (stack.method_7960()) {
            return;
        }
        class_2487 nbt = stack.method_7948();
        class_5321<class_1937> currentWorldKey = player.method_37908().method_27983();
        // Toggles between the End and the Overworld
        class_5321<class_1937> targetKey = currentWorldKey == class_1937.field_25181 ? class_1937.field_25179 : class_1937.field_25181;
        // Written before the target world is checked, so the index changes even when the lookup
        // below fails.
        nbt.method_10569(DIMENSION_INDEX_KEY, targetKey == class_1937.field_25181 ? 0 : 1);
        class_3218 targetWorld = serverPlayer.method_5682().method_3847(targetKey);
        // A missing target world aborts after the index update, with no sounds and no move.
        if (targetWorld == null) {
            return;
        }
        class_2338 spawn = targetWorld.method_43126();
        // Starts one block above the world's spawn block; findSafeTeleportPos refines it from
        // there.
        class_243 desiredPos = class_243.method_24955(spawn).method_1031(0.0D, 1.0D, 0.0D);
        class_243 pos = findSafeTeleportPos(targetWorld, desiredPos, player);
        // Both departure sounds play in the current world at the current position, before any
        // move.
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
        // the safe spot instead of wherever the switch leaves them. Leaving The End, the position set
        // switches worlds itself: the world switch from The End to the Overworld ends the game.
        if (targetKey == class_1937.field_25181) {
            serverPlayer.method_5731(targetWorld);
        }
        serverPlayer.method_14251(targetWorld, pos.field_1352, pos.field_1351, pos.field_1350, serverPlayer.method_36454(), serverPlayer.method_36455());
        // The arrival dust uses the active form, so base form arrives with the plain white dust.
        targetWorld.method_14199(getFormDust(getActiveForm(player)), pos.field_1352, pos.field_1351 + 1.0D, pos.field_1350, 220, 2.0D, 2.0D, 2.0D, 0.12D);
        targetWorld.method_14199(class_2398.field_23190, pos.field_1352, pos.field_1351 + 1.0D, pos.field_1350, 160, 1.5D, 1.5D, 1.5D, 0.12D);
        targetWorld.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, SaiyanAscensionGui.HEAVENLY_ASCENSION_SOUND, class_3419.field_15248, 1.05f, 1.08f);
        targetWorld.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, SaiyanAscensionGui.ABILITY_EXPLOSION_SOUND, class_3419.field_15248, 0.3f, 1.38f);
        serverPlayer.method_7353(class_2561.method_43470("§d§lDimension Shift: " + getDimensionName(targetKey)), true);
    }

    /**
     * Any key other than field_25181 is reported as "Overworld", which matches the two-way toggle
     * above.
     */
    private static String getDimensionName(class_5321<class_1937> key) {
        if (key == class_1937.field_25181) {
            return "The End";
        }
        return "Overworld";
    }

    /**
     * Ray-casts along the look and returns the center of the block that was hit, not the one in
     * front of it as in teleport, or the ray's end on a miss.
     */
    private static class_243 getLookTarget(class_3218 world, class_1657 player, double range) {
        class_243 eyePos = player.method_33571();
        class_243 lookVec = player.method_5828(1.0F);
        class_3965 hitResult = world.method_17742(new class_3959(eyePos, eyePos.method_1019(lookVec.method_1021(range)), class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player));
        return hitResult.method_17783() != class_239.class_240.field_1333 ? class_243.method_24953(hitResult.method_17777()) : eyePos.method_1019(lookVec.method_1021(range));
    }

    /**
     * Turns a look target into a ground point. It drops a vertical ray from 64 above to 96 below
     * the forward target; if that misses, it uses the impact finder. Either way the result is
     * clamped to the surface relative to the eye.
     */
    private static class_243 getGroundedLookTarget(class_3218 world, class_1657 player, double range) {
        class_243 eyePos = player.method_33571();
        class_243 lookVec = player.method_5828(1.0F).method_1029();
        class_243 forwardTarget = getLookTarget(world, player, range);
        // The vertical probe covers 160 blocks, so targets over deep voids or very high pillars
        // can miss and take the fallback.
        class_3965 downward = world.method_17742(new class_3959(forwardTarget.method_1031(0.0D, 64.0D, 0.0D), forwardTarget.method_1031(0.0D, -96.0D, 0.0D), class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player));
        if (downward.method_17783() != class_239.class_240.field_1333) {
            return clampImpactToGround(downward.method_17784(), eyePos, world);
        }
        return clampImpactToGround(getAbilityImpactPos(world, player, eyePos, lookVec, range), eyePos, world);
    }

    /**
     * Grounds the look target, then flattens it with a 5x5 heightmap average. Both Spirit Bombs
     * use it so their impact is not decided by one uneven block.
     */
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
                total += world.method_8624(class_2902.class_2903.field_13203, baseX + x, baseZ + z);
                samples++;
            }
        }
        // For example, 20 columns at height 64 and 5 at 70 average to 65.2, which puts the point
        // at y 65.8.
        double avgY = total / Math.max(1, samples);
        // x and z snap to the center of the base block, so any fraction in the grounded point is
        // discarded.
        return new class_243(baseX + 0.5D, avgY + IMPACT_FLOOR_OFFSET, baseZ + 0.5D);
    }

    /**
     * Finds where an ability hits. It ray-casts forward, and for non-steep shots that hit
     * something it probes straight down just past the hit, moving onto that surface when it is no
     * more than 2 blocks higher. The result is then clamped to the ground.
     */
    private static class_243 getAbilityImpactPos(class_3218 world, class_1657 player, class_243 origin, class_243 direction, double range) {
        class_243 normalizedDirection = direction.method_1029();
        class_243 forwardEnd = origin.method_1019(normalizedDirection.method_1021(range));
        class_3965 forwardHit = world.method_17742(new class_3959(origin, forwardEnd, class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player));
        class_243 candidate = forwardHit.method_17783() != class_239.class_240.field_1333 ? forwardHit.method_17784() : forwardEnd;
        // Steep shots (|y| > 0.85) keep the forward hit as is.
        if (forwardHit.method_17783() != class_239.class_240.field_1333 && Math.abs(normalizedDirection.field_1351) <= 0.85D) {
            // Probing 0.4 blocks beyond the hit, along the shot, lands just inside or past the
            // struck surface.
            class_243 justPastHit = candidate.method_1019(normalizedDirection.method_1021(0.4D));
            class_3965 downwardHit = world.method_17742(new class_3959(justPastHit.method_1031(0.0D, 48.0D, 0.0D), justPastHit.method_1031(0.0D, -96.0D, 0.0D), class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player));
            // A low step within 2 blocks of the hit lifts the impact onto its top; a taller wall
            // keeps the face hit.
            if (downwardHit.method_17783() != class_239.class_240.field_1333 && downwardHit.method_17784().field_1351 <= candidate.field_1351 + 2.0D) {
                candidate = downwardHit.method_17784();
            }
        }
        // Final grounding also limits how high the point may sit above the origin.
        return clampImpactToGround(candidate, origin, world);
    }

    /**
     * Limits a point to at most 0.6 above the heightmap surface of its column, at least 1 above
     * the world bottom, and at most 224 above the origin. A miss at y 150 over ground at 63
     * becomes 63.6.
     */
    private static class_243 clampImpactToGround(class_243 pos, class_243 origin, class_3218 world) {
        int groundY = world.method_8624(class_2902.class_2903.field_13203, (int)Math.floor(pos.field_1352), (int)Math.floor(pos.field_1350));
        // Only pulls points down; a point below the surface, such as a cave hit, keeps its height.
        double groundedY = Math.min(pos.field_1351, groundY + IMPACT_FLOOR_OFFSET);
        // Applied after the surface clamp, so the world floor wins if both conflict.
        groundedY = Math.max(groundedY, world.method_31607() + 1.0D);
        // Applied last, so it overrides the floor clamp when the origin is far below the world
        // bottom plus 224.
        if (groundedY > origin.field_1351 + MAX_ABILITY_RANGE) {
            groundedY = origin.field_1351 + MAX_ABILITY_RANGE;
        }
        return new class_243(pos.field_1352, groundedY, pos.field_1350);
    }

    /**
     * Damages entities whose mid-height point lies inside a cylinder around the beam. Each hit
     * gets the same damage, a horizontal push along the look and a fixed upward push, and hits
     * stop after 48.
     */
    private static void damageBeam(class_3218 world, class_1657 player, class_243 start, class_243 lookVec, double range, double radius, float damage, double knockback) {
        class_243 end = start.method_1019(lookVec.method_1021(range));
        // Box around the segment, expanded by the radius on every axis; the precise cylinder test
        // follows.
        class_238 beamBox = new class_238(Math.min(start.field_1352, end.field_1352) - radius, Math.min(start.field_1351, end.field_1351) - radius, Math.min(start.field_1350, end.field_1350) - radius, Math.max(start.field_1352, end.field_1352) + radius, Math.max(start.field_1351, end.field_1351) + radius, Math.max(start.field_1350, end.field_1350) + radius);
        // Unlike the judgment code, this query does not filter out entities that are already dead.
        List<class_1309> entities = world.method_8390(class_1309.class, beamBox, e -> e != player);
        int affected = 0;
        for (class_1309 entity : entities) {
            if (affected >= MAX_AFFECTED_ENTITIES_PER_CAST) {
                break;
            }
            class_243 entityPos = entity.method_19538().method_1031(0.0D, entity.method_17682() / 2.0D, 0.0D);
            class_243 toEntity = entityPos.method_1020(start);
            // The distance along the beam. The test assumes lookVec has unit length for both this
            // projection and the closest-point step.
            double projection = toEntity.method_1026(lookVec);
            // Strict bounds exclude entities behind the origin and those exactly at or past the
            // beam's end.
            if (projection <= 0.0D || projection >= range) {
                continue;
            }
            class_243 closestPoint = start.method_1019(lookVec.method_1021(projection));
            // Perpendicular distance from the beam's axis to the entity's mid-height.
            if (entityPos.method_1022(closestPoint) > radius) {
                continue;
            }
            entity.method_5643(player.method_48923().method_48802(player), damage);
            // The vertical push is always 1.0 whatever the knockback; the horizontal push is the
            // look times knockback.
            entity.method_5762(lookVec.field_1352 * knockback, 1.0D, lookVec.field_1350 * knockback);
            entity.field_6007 = true;
            affected++;
        }
    }

	/**
	 * Spherical blast: every non-caster entity within the radius, measured to its feet, takes
	 * damage that falls linearly with distance down to a quarter of the maximum. Each is pushed
	 * outward, optionally set on fire, and pays kill XP if this blast killed it. Hits stop after
	 * 48.
	 */
	private static void blastEntities(class_3218 world, class_1657 player, class_243 center, double radius, float maxDamage, double knockback, boolean fire) {
		class_1799 stack = findSaiyanItem(player);
		class_238 area = new class_238(center.field_1352 - radius, center.field_1351 - radius, center.field_1350 - radius, center.field_1352 + radius, center.field_1351 + radius, center.field_1350 + radius);
		// No alive filter here either, so dead entities in range can use up the 48-hit allowance.
		List<class_1309> entities = world.method_8390(class_1309.class, area, e -> e != player);
		int affected = 0;
		for (class_1309 entity : entities) {
			if (affected >= MAX_AFFECTED_ENTITIES_PER_CAST) {
				break;
			}
			double dist = entity.method_19538().method_1022(center);
			if (dist <= radius) {
				// The falloff reaches the quarter floor at 86.25% of the radius. With a radius of
				// 40 and max 1000, an entity 10 blocks away takes 1000 × (1 - 10/46) ≈ 783.
				float damage = (float) Math.max(maxDamage * (1.0 - (dist / (radius * 1.15))), maxDamage * 0.25F);
				// Recorded before damage so kill XP is paid only for entities this call took from
				// alive to dead.
				boolean wasAlive = entity.method_5805();
				entity.method_5643(player.method_48923().method_48802(player), damage);
				class_243 dir = entity.method_19538().method_1020(center);
				// An entity at the center gets a straight-up direction, which leaves no horizontal
				// push after normalising.
				if (dir.method_1027() < 0.01) {
					dir = new class_243(0.0, 1.0, 0.0);
				}
				dir = dir.method_1029().method_1021(knockback);
				// Horizontal push equals the knockback, and the vertical push is 35% of it
				// regardless of direction.
				entity.method_5762(dir.field_1352, knockback * 0.35, dir.field_1350);
				entity.field_6007 = true;
				if (fire) {
					entity.method_5639(12);
				}
				// Needs a matching stack at the start of the call; awardMobKillXp looks the stack
				// up again itself.
				if (!stack.method_7960() && wasAlive && !entity.method_5805()) {
					awardMobKillXp(player, entity);
				}
				affected++;
			}
		}
	}

	private static void hugeExplosion(class_3218 world, class_1657 player, class_243 center, float power, int terrainRadius, boolean fire) {
		world.method_8537(player, center.field_1352, center.field_1351, center.field_1350, Math.min(power, 10.0F), fire, class_1937.class_7867.field_40890);
		crushTerrainPulse(world, center, terrainRadius, player);
	}

	/**
	 * Digs a bowl whose depth falls off with the square of the distance from the center: depth ×
	 * (1 - (h/r)²), with at least 1. It removes blocks downward from the center's height, skipping
	 * empty, tagged and negative-hardness blocks, and stops at the break budget. XP follows.
	 */
	private static void carveMegaCrater(class_3218 world, class_243 center, int radius, int depth, class_1657 player) {
		class_1799 stack = findSaiyanItem(player);
		// Both clamps apply whatever the caller computed; depth stops at 128.
		int clampedRadius = Math.min(radius, MAX_TERRAIN_RADIUS);
		// carveMegaCrater and crushTerrainPulse are the only methods that consult
		// MAX_TERRAIN_RADIUS.
		int clampedDepth = Math.min(depth, 128);
		class_2338.class_2339 mutable = new class_2338.class_2339();
		int broken = 0;
		// The budget is checked in all three loops, so the dig stops partway through a column or
		// row once 40000 blocks are gone.
		for (int x = -clampedRadius; x <= clampedRadius && broken < TERRAIN_BREAK_BUDGET_PER_CAST; x++) {
			for (int z = -clampedRadius; z <= clampedRadius && broken < TERRAIN_BREAK_BUDGET_PER_CAST; z++) {
				double horizontal = Math.sqrt(x * x + z * z);
				if (horizontal > clampedRadius) {
					continue;
				}
				double normalized = horizontal / Math.max(1.0, clampedRadius);
				// With radius 20 and depth 40: 40 at the center, 30 at 10 blocks out, and the
				// minimum of 1 at the rim.
				int columnDepth = Math.max(1, (int) Math.round((1.0 - normalized * normalized) * clampedDepth));
				// Inclusive, so each column removes up to columnDepth + 1 blocks, starting at the
				// center's own layer.
				for (int y = 0; y <= columnDepth && broken < TERRAIN_BREAK_BUDGET_PER_CAST; y++) {
					// The center is floored per axis, so the bowl lines up with the block grid.
					mutable.method_10103((int) Math.floor(center.field_1352) + x, (int) Math.floor(center.field_1351) - y, (int) Math.floor(center.field_1350) + z);
					// Blocks for which method_22347 is true, blocks in tag field_17754 and blocks
					// with a negative method_26214 value are never removed.
					if (!world.method_22347(mutable) && !world.method_8320(mutable).method_26164(class_3481.field_17754) && !(world.method_8320(mutable).method_26214(world, mutable) < 0.0F)) {
						world.method_8651(mutable, false, player);
						broken++;
					}
				}
			}
		}
		// Called even when nothing broke; awardBlockDestructionXp ignores a count of zero.
		awardBlockDestructionXp(player, stack, broken);
	}

	/**
	 * Randomly crushes blocks inside a sphere clipped to a slab of half-height max(4, r/2). Break
	 * odds fall from about 0.9 at the center to 0.55 at the edge. It skips the same protected
	 * blocks as the crater and shares the same budget rule.
	 */
	private static void crushTerrainPulse(class_3218 world, class_243 center, int radius, class_1657 player) {
		class_1799 stack = findSaiyanItem(player);
		int clampedRadius = Math.min(radius, MAX_TERRAIN_RADIUS);
		class_2338.class_2339 mutable = new class_2338.class_2339();
		int broken = 0;
		for (int x = -clampedRadius; x <= clampedRadius && broken < TERRAIN_BREAK_BUDGET_PER_CAST; x++) {
			// The vertical range is halved: for r = 20 the slab spans y -10..10, so the shape is a
			// flattened ball.
			for (int y = -Math.max(4, clampedRadius / 2); y <= Math.max(4, clampedRadius / 2) && broken < TERRAIN_BREAK_BUDGET_PER_CAST; y++) {
				for (int z = -clampedRadius; z <= clampedRadius && broken < TERRAIN_BREAK_BUDGET_PER_CAST; z++) {
					// Uses the true 3D distance, so the slab only trims the top and bottom of the
					// sphere.
					double dist = Math.sqrt(x * x + y * y + z * z);
					if (dist > clampedRadius) {
						continue;
					}
					mutable.method_10102(center.field_1352 + x, center.field_1351 + y, center.field_1350 + z);
					// The chance is 0.55 + 0.35 × (r - d)/r: a block 5 blocks out with r = 20
					// breaks with probability 0.8125.
					if (!world.method_22347(mutable) && !world.method_8320(mutable).method_26164(class_3481.field_17754) && !(world.method_8320(mutable).method_26214(world, mutable) < 0.0F) && world.field_9229.method_43057() < 0.55F + (float) ((clampedRadius - dist) / Math.max(clampedRadius, 1) * 0.35F)) {
						world.method_8651(mutable, false, player);
						broken++;
					}
				}
			}
		}
		awardBlockDestructionXp(player, stack, broken);
	}

	/**
	 * Finds a spot with room for the player near desiredPos. It tries a column scan when the world
	 * key is field_25180; otherwise straight up 0..8; then square rings out to 6 blocks, each 0..8
	 * up; and finally the heightmap top. The returned position is the bottom-center of the chosen
	 * block.
	 */
	private static class_243 findSafeTeleportPos(class_3218 world, class_243 desiredPos, class_1657 player) {
		class_2338.class_2339 mutable = new class_2338.class_2339();
		int baseX = (int) Math.floor(desiredPos.field_1352);
		int baseY = (int) Math.floor(desiredPos.field_1351);
		int baseZ = (int) Math.floor(desiredPos.field_1350);
		// When the scan finds nothing it returns -1 and the search falls through to the normal
		// checks.
		if (world.method_27983() == class_1937.field_25180) {
			int safeY = getNetherSafeY(world, baseX, baseZ);
			if (safeY >= 0) {
				return class_243.method_24955(new class_2338(baseX, safeY, baseZ));
			}
		}
		// Checks from the target's own height upward, so a spot below the target is never chosen
		// here.
		for (int yOffset = 0; yOffset <= 8; yOffset++) {
			mutable.method_10103(baseX, baseY + yOffset, baseZ);
			if (isSafeStandingSpot(world, mutable)) {
				return class_243.method_24955(mutable);
			}
		}
		// Each radius loops over the full square again, including cells already checked. The worst
		// case is 454 × 9 = 4086 checks before the fallback.
		for (int radius = 1; radius <= 6; radius++) {
			for (int xOffset = -radius; xOffset <= radius; xOffset++) {
				for (int zOffset = -radius; zOffset <= radius; zOffset++) {
					for (int yOffset = 0; yOffset <= 8; yOffset++) {
						mutable.method_10103(baseX + xOffset, baseY + yOffset, baseZ + zOffset);
						if (isSafeStandingSpot(world, mutable)) {
							return class_243.method_24955(mutable);
						}
					}
				}
			}
		}
		// The fallback is the heightmap top of the target column, whatever the search covered.
		class_2338 fallback = world.method_8598(class_2902.class_2903.field_13203, new class_2338(baseX, world.method_31607(), baseZ));
		mutable.method_10103(fallback.method_10263(), fallback.method_10264(), fallback.method_10260());
		// One step up is taken without checking it again, so the final spot is not guaranteed to
		// pass isSafeStandingSpot.
		if (!isSafeStandingSpot(world, mutable)) {
			mutable.method_10100(0, 1, 0);
		}
		// Always returns a position, so callers never see null.
		return class_243.method_24955(mutable);
	}

	/**
	 * A spot counts when the block itself and the one above satisfy method_26215 and the block
	 * below satisfies method_26212.
	 */
	private static boolean isSafeStandingSpot(class_3218 world, class_2338 pos) {
		class_2338 above = pos.method_10084();
		class_2338 below = pos.method_10074();
		return world.method_8320(pos).method_26215() && world.method_8320(above).method_26215() && world.method_8320(below).method_26212(world, below);
	}

	/**
	 * Puts a fresh tagged hair stack for the form into the head slot and removes any tagged armour
	 * from the other three armour slots. Base and unknown forms leave every slot untouched.
	 */
	private static void equipHair(class_1657 player, int form) {
		class_1799 helmet;
		switch (form) {
			case FORM_SS -> helmet = boundHair(SaiyanAscensionGui.SUPER_SAIYAN_HAIR_ITEM);
			case FORM_SSG -> helmet = boundHair(SaiyanAscensionGui.SUPER_SAIYAN_GOD_HAIR_ITEM);
			case FORM_SSB -> helmet = boundHair(SaiyanAscensionGui.SUPER_SAIYAN_BLUE_HAIR_ITEM);
			case FORM_LSS -> helmet = boundHair(SaiyanAscensionGui.LEGENDARY_SUPER_SAIYAN_HAIR_ITEM);
			case FORM_SSBE -> helmet = boundHair(SaiyanAscensionGui.SUPER_SAIYAN_BLUE_EVOLUTION_HAIR_ITEM);
			case FORM_UI -> helmet = boundHair(SaiyanAscensionGui.ULTRA_INSTINCT_HAIR_ITEM);
			case FORM_ULTRA_EGO -> helmet = boundHair(SaiyanAscensionGui.ULTRA_EGO_HAIR_ITEM);
			case FORM_OMNI_KING -> helmet = boundHair(SaiyanAscensionGui.SUPER_SAIYAN_OF_THE_OMNI_KING_HAIR_ITEM);
			// An empty helmet here means "leave the slots alone", so the early return below
			// matters.
			default -> helmet = class_1799.field_8037;
		}
		// Only base or an unknown id reaches this return.
		if (helmet.method_7960()) {
			return;
		}
		// The SaiyanBoundHair tag is how unequipHair later tells this stack apart from a helmet
		// the player equipped themselves.
		helmet.method_7948().method_10556("SaiyanBoundHair", true);
		player.method_5673(class_1304.field_6169, helmet);
		// Only stacks carrying the SaiyanBoundArmor tag are cleared; untagged armour stays.
		clearBoundArmor(player, class_1304.field_6174);
		clearBoundArmor(player, class_1304.field_6172);
		clearBoundArmor(player, class_1304.field_6166);
	}

	/**
	 * Returns an untagged stack; equipHair adds the tag right after.
	 */
	private static class_1799 boundHair(class_1792 item) {
		return new class_1799(item);
	}

	/**
	 * Clears the head slot only if it holds tagged hair, then clears tagged armour from the other
	 * three slots.
	 */
	private static void unequipHair(class_1657 player) {
		class_1799 head = player.method_6118(class_1304.field_6169);
		// A helmet the player equipped, without the tag, is kept.
		if (!head.method_7960() && head.method_7948().method_10577("SaiyanBoundHair")) {
			player.method_5673(class_1304.field_6169, class_1799.field_8037);
		}
		clearBoundArmor(player, class_1304.field_6174);
		clearBoundArmor(player, class_1304.field_6172);
		clearBoundArmor(player, class_1304.field_6166);
	}

	/**
	 * Empties the slot only when its stack carries the SaiyanBoundArmor tag.
	 */
	private static void clearBoundArmor(class_1657 player, class_1304 slot) {
		class_1799 stack = player.method_6118(slot);
		if (!stack.method_7960() && stack.method_7948().method_10577("SaiyanBoundArmor")) {
			player.method_5673(slot, class_1799.field_8037);
		}
	}

	/**
	 * Returns the first stack of this item class in inventory slot order, or the empty stack
	 * constant. Every static helper that takes only a player reads and writes this one stack.
	 */
	private static class_1799 findSaiyanItem(class_1657 player) {
		// Scans every slot that method_5439 reports, so the item does not need to be held.
		for (int i = 0; i < player.method_31548().method_5439(); i++) {
			class_1799 stack = player.method_31548().method_5438(i);
			if (stack.method_7909() instanceof SaiyanAscensionGuiItem) {
				return stack;
			}
		}
		// Callers test the result with method_7960 before touching NBT.
		return class_1799.field_8037;
	}

	/**
	 * Returns the Form stored on the first matching stack, or base if there is none.
	 */
	public static int getActiveForm(class_1657 player) {
		class_1799 stack = findSaiyanItem(player);
		return stack.method_7960() ? FORM_BASE : stack.method_7948().method_10550(FORM_KEY);
	}

	/**
	 * Steps forward at most nine times through ids 0..8 with wrap-around. It returns the first
	 * unlocked form, and base always counts as unlocked. From form 3 with 120 XP, forms 4 to 7 are
	 * locked, 8 is locked without the Omni flag, and base is returned.
	 */
	private static int getNextUnlockedForm(class_1657 player, class_1799 stack, int currentForm) {
		int attempts = 9;
		int candidate = currentForm;
		while (attempts-- > 0) {
			// The wrap at 9 means the cycle after Omni King is base, and then Super Saiyan on the
			// following click.
			candidate = (candidate + 1) % 9;
			if (candidate == FORM_BASE || isFormUnlocked(player, stack, candidate)) {
				return candidate;
			}
		}
		return FORM_BASE;
	}

	/**
	 * Unlock rule: method_7337 players have every form, Omni King included; base and Super Saiyan
	 * are free; Omni King needs its flag; the rest need their XP threshold from the one shared
	 * total.
	 */
	private static boolean isFormUnlocked(class_1657 player, class_1799 stack, int form) {
		// Checked before the Omni flag, so Omni King is reachable here even without the guide.
		if (player.method_7337()) {
			return true;
		}
		if (form == FORM_BASE || form == FORM_SS) {
			return true;
		}
		if (form == FORM_OMNI_KING) {
			return isOmniKingUnlocked(stack);
		}
		return getTotalXp(stack) >= getRequiredXpForForm(form);
	}

	/**
	 * Pays Saiyan XP for a kill: 150 for class_1510 or class_1528 targets, 35 for class_1588 or a
	 * class_1308 whose method_6510 is true, and 15 for anything else. It needs a matching stack,
	 * and method_7337 players get nothing.
	 */
	public static void awardMobKillXp(class_1657 player, class_1309 target) {
		if (player == null || target == null || player.method_7337()) {
			return;
		}
		class_1799 stack = findSaiyanItem(player);
		if (stack.method_7960()) {
			return;
		}
		int xpGain;
		// Checked in order, so a target matching several classes gets the first match.
		if (target instanceof class_1510 || target instanceof class_1528) {
			xpGain = 150;
		} else if (target instanceof class_1588 || target instanceof class_1308 mob && mob.method_6510()) {
			xpGain = 35;
		} else {
			xpGain = 15;
		}
		addSaiyanXp(player, stack, xpGain, "Mob defeated");
	}

	/**
	 * Converts gained vanilla levels into Saiyan XP at 25 each. The first call only records a
	 * baseline. Losing levels just lowers the baseline without a penalty; for example, going from
	 * level 5 to 8 pays 75.
	 */
	private static void syncVanillaXpIntoSaiyanXp(class_1657 player, class_1799 stack) {
		if (player.method_7337()) {
			return;
		}
		class_2487 nbt = stack.method_7948();
		int currentLevel = player.field_7520;
		int lastLevel = nbt.method_10550(LAST_VANILLA_XP_LEVEL_KEY);
		// The first call on a stack stores the current level and awards nothing, so levels earned
		// before it are never converted.
		if (!nbt.method_10545(LAST_VANILLA_XP_LEVEL_KEY)) {
			nbt.method_10569(LAST_VANILLA_XP_LEVEL_KEY, currentLevel);
			return;
		}
		// Level drops skip the award but still move the baseline down, so regaining those levels
		// pays again.
		if (currentLevel > lastLevel) {
			int gainedLevels = currentLevel - lastLevel;
			double xpGain = gainedLevels * 25.0;
			addSaiyanXp(player, stack, xpGain, "Vanilla XP converted");
		}
		// Written every time, including when no levels changed.
		nbt.method_10569(LAST_VANILLA_XP_LEVEL_KEY, currentLevel);
	}

	/**
	 * Returns the double total and migrates the old int key into it on first read. With neither
	 * key present it returns 0.
	 */
	private static double getTotalXp(class_1799 stack) {
		class_2487 nbt = stack.method_7948();
		if (nbt.method_10545(TOTAL_XP_KEY)) {
			return nbt.method_10574(TOTAL_XP_KEY);
		} else if (nbt.method_10545(LEGACY_TOTAL_XP_KEY)) {
			double legacy = nbt.method_10550(LEGACY_TOTAL_XP_KEY);
			nbt.method_10549(TOTAL_XP_KEY, legacy);
			return legacy;
		}
		return 0.0;
	}

	/**
	 * Adds to the shared total on the first matching stack and reports the gain. Null players,
	 * empty stacks, method_7337 players and non-positive amounts are ignored.
	 */
	private static void addSaiyanXp(class_1657 player, class_1799 stack, double amount, String reason) {
		if (player == null || stack.method_7960() || player.method_7337() || amount <= 0.0) {
			return;
		}
		class_2487 nbt = stack.method_7948();
		nbt.method_10549(TOTAL_XP_KEY, getTotalXp(stack) + amount);
		// A non-blank reason becomes a grey prefix with a separator, for example "§7Ability used
		// §8• §a+15 Saiyan XP".
		String prefix = reason == null || reason.isBlank() ? "" : "§7" + reason + " §8• ";
		player.method_7353(class_2561.method_43470(prefix + "§a+" + formatSaiyanXp(amount) + " Saiyan XP"), true);
	}

	/**
	 * Whole numbers print without decimals, within 0.0001: 2.0 and 1.99999 both print as "2".
	 * Other values print with two decimals and a dot separator whatever the default locale is, for
	 * example 0.15 prints as "0.15".
	 */
	private static String formatSaiyanXp(double amount) {
		if (Math.abs(amount - Math.rint(amount)) < 0.0001) {
			return Integer.toString((int) Math.rint(amount));
		}
		// Locale.ROOT keeps the decimal point a dot on servers running other locales.
		return String.format(Locale.ROOT, "%.2f", amount);
	}

	/**
	 * Sends a progress line at most once per 1200 ticks. It reports either that all non-Omni forms
	 * are unlocked, or the XP still needed for the lowest locked form.
	 */
	private static void maybeSendXpHint(class_1657 player, class_1799 stack) {
		if (player.method_7337()) {
			return;
		}
		class_2487 nbt = stack.method_7948();
		long now = player.method_37908().method_8510();
		long last = nbt.method_10537(LAST_XP_HINT_TICK_KEY);
		// A stored 0 means no hint is sent until world time reaches 1200.
		if (now - last < 1200L) {
			return;
		}
		nbt.method_10544(LAST_XP_HINT_TICK_KEY, now);
		double xp = getTotalXp(stack);
		// Omni King is left out; the guide unlocks it.
		int nextForm = getNextLockedNonOmniForm(player, stack);
		if (nextForm == -1) {
			player.method_7353(class_2561.method_43470("§aSaiyan XP: §f" + formatSaiyanXp(xp) + " total (§6all non-Omni forms unlocked§f)"), true);
			return;
		}
		int required = getRequiredXpForForm(nextForm);
		double needed = Math.max(0.0, required - xp);
		String nextName = cleanFormName(FORM_NAMES[nextForm]);
		player.method_7353(class_2561.method_43470("§aSaiyan XP: §fUse the Saiyan XP Scouter to check total progress. Total XP: " + formatSaiyanXp(xp) + "/" + required + " toward " + nextName + (needed > 0.0 ? " (§7" + formatSaiyanXp(needed) + " more§f)" : " (§6unlock ready§f)")), true);
	}

	/**
	 * Prints a full status to chat for the first matching stack: optional help, the total XP, each
	 * form from 1 to 7 with its threshold, and the Omni King state. Unlike most messages here it
	 * passes false as method_7353's second argument.
	 */
	public static void sendXpStatus(class_1657 player, boolean includeHelp) {
		class_1799 stack = findSaiyanItem(player);
		if (stack.method_7960()) {
			player.method_7353(class_2561.method_43470("§cYou need the Saiyan Ascension item in your inventory to track form XP."), false);
			return;
		}
		if (includeHelp) {
			player.method_7353(class_2561.method_43470("§6§lSaiyan Ascension Progress"), false);
			player.method_7353(class_2561.method_43470("§7All Saiyan XP now goes into one total pool. XP comes from using abilities, ki blasts, mob kills, block destruction, and staying transformed. Omni King still requires the guide while in Ultra Instinct."), false);
		}
		double totalXp = getTotalXp(stack);
		player.method_7353(class_2561.method_43470("§e• §fTotal Saiyan XP: §a" + formatSaiyanXp(totalXp)), false);
		// Every form row shows the same total XP against its own threshold, because the pool is
		// shared.
		for (int form = FORM_SS; form < FORM_OMNI_KING; form++) {
			String formName = cleanFormName(FORM_NAMES[form]);
			int required = getRequiredXpForForm(form);
			boolean unlocked = isFormUnlocked(player, stack, form);
			player.method_7353(class_2561.method_43470("§e• §f" + formName + ": §a" + formatSaiyanXp(totalXp) + "/" + required + (unlocked ? " §6UNLOCKED" : " §7locked")), false);
		}
		player.method_7353(class_2561.method_43470(isOmniKingUnlocked(stack) ? "§fOmni King: §dUnlocked" : "§fOmni King: §5Locked until you use the Guide to Heavenly Ascension"), false);
	}

	private static boolean isOmniKingUnlocked(class_1799 stack) {
		return stack.method_7948().method_10577(OMNI_UNLOCKED_KEY);
	}

	/**
	 * Sets the Omni King flag on the first matching stack, but only when the active form is Ultra
	 * Instinct or the player is a method_7337 player. It also resets the stored form to base and
	 * turns off creative access. Returns whether the unlock happened.
	 */
	public static boolean unlockOmniKing(class_1657 player) {
		class_1799 saiyanStack = findSaiyanItem(player);
		if (saiyanStack.method_7960()) {
			player.method_7353(class_2561.method_43470("§cYou need the Saiyan Ascension item in your inventory to record this transformation."), true);
			return false;
		}
		// method_7337 players skip the Ultra Instinct requirement.
		if (!player.method_7337() && getActiveForm(player) != FORM_UI) {
			player.method_7353(class_2561.method_43470("§7You must be in §fUltra Instinct§7 to unlock Omni God."), true);
			return false;
		}
		class_2487 nbt = saiyanStack.method_7948();
		nbt.method_10556(OMNI_UNLOCKED_KEY, true);
		// The form is written straight to base here. Effects are not removed; method_7888 simply
		// stops refreshing them, so they run out within 60 ticks.
		nbt.method_10569(FORM_KEY, FORM_BASE);
		setOmniCreativeAccess(player, false);
		triggerAbilityOverlay(player, 0xFFF0A8, 80);
		player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), SaiyanAscensionGui.HEAVENLY_ASCENSION_SOUND, class_3419.field_15248, 1.0F, 1.0F);
		player.method_7353(class_2561.method_43470("§f§lSuper Saiyan of the Omni King unlocked in your ascension path!"), true);
		// Shows the full status with help right after unlocking.
		sendXpStatus(player, true);
		return true;
	}

	/**
	 * XP thresholds on the shared total. Base, Omni King and unknown ids return 0, but
	 * isFormUnlocked handles base and Omni King before this lookup.
	 */
	private static int getRequiredXpForForm(int form) {
		return switch (form) {
			case 1 -> 0;  // Super Saiyan - free
			case 2 -> 25; // Super Saiyan God
			case 3 -> 100; // Super Saiyan Blue
			case 4 -> 250; // Legendary Super Saiyan
			case 5 -> 500; // Super Saiyan Blue Evolution
			case 6 -> 1000; // Ultra Instinct
			case 7 -> 1800; // Ultra Ego
			default -> 0;
		};
	}

	/**
	 * Pays 2 XP per 100 ticks spent transformed, which is 24 XP per minute. Reaching Super Saiyan
	 * God's 25 XP from nothing takes 13 awards, or about 1200 ticks.
	 */
	private static void awardPassiveFormXp(class_1657 player, class_1799 stack, int form) {
		if (player.method_7337() || form <= FORM_BASE) {
			return;
		}
		class_2487 nbt = stack.method_7948();
		long now = player.method_37908().method_8510();
		long last = nbt.method_10537(LAST_PASSIVE_XP_TICK_KEY);
		// A stored 0 pays at once, and so does an elapsed time of 100 or more. The caller's
		// 20-tick cadence fits 100 exactly.
		if (last == 0L || now - last >= 100L) {
			nbt.method_10544(LAST_PASSIVE_XP_TICK_KEY, now);
			addSaiyanXp(player, stack, 2.0, "Transformation maintained");
		}
	}

	/**
	 * Returns the lowest locked form from 2 to 6, plus 7, or -1 when all are unlocked. Thresholds
	 * rise with the id, so the first locked form is the next one the player can earn.
	 */
	private static int getNextLockedNonOmniForm(class_1657 player, class_1799 stack) {
		for (int form = FORM_SSG; form < FORM_OMNI_KING; form++) {
			if (!isFormUnlocked(player, stack, form)) {
				return form;
			}
		}
		return -1;
	}

	/**
	 * Strips exactly the colour and style codes used in FORM_NAMES, for example "§eSuper Saiyan"
	 * becomes "Super Saiyan".
	 */
	private static String cleanFormName(String name) {
		return name.replace("§e", "").replace("§c", "").replace("§b", "").replace("§a", "").replace("§1", "").replace("§5", "").replace("§f", "").replace("§l", "").replace("§r", "");
	}

	/**
	 * Ki ceiling per form. Omni King's Integer.MAX_VALUE is never stored, because getKi, setKi and
	 * consumeKi treat Omni King separately.
	 */
	private static int getMaxKiForForm(int form) {
		return switch (form) {
			case 1 -> 100;
			case 2 -> 250;
			case 3 -> 500;
			case 4 -> 1000;
			case 5 -> 1000;
			case 6 -> 5000;
			case 7 -> 8000;
			case 8 -> Integer.MAX_VALUE; // Unlimited for Omni King
			default -> BASE_KI_MAX;
		};
	}

	/**
	 * Refill rate per second. updateKiCharging adds rate/10 every 2 ticks, ten times a second, so
	 * the full rate arrives each second; Super Saiyan gains 1 per call, 10 per second.
	 */
	private static int getKiRechargePerSecond(int form) {
		return switch (form) {
			case 1 -> 10;
			case 2 -> 20;
			case 3 -> 50;
			case 4 -> 100;
			case 5 -> 100;
			case 6 -> 500;
			case 7 -> 700;
			case 8 -> 0; // Omni King never runs out
			default -> 0;
		};
	}

	/**
	 * Cost of starting a charged attack: for example, 15 of Super Saiyan's 100 or 350 of Ultra
	 * Instinct's 5000. Omni King pays nothing.
	 */
	private static int getAbilityKiCost(int form) {
		return switch (form) {
			case 1 -> 15;
			case 2 -> 40;
			case 3 -> 80;
			case 4 -> 140;
			case 5 -> 180;
			case 6 -> 350;
			case 7 -> 500;
			case 8 -> 0; // Omni King has free/unlimited ki
			default -> 0;
		};
	}

	/**
	 * Returns the shared Ki value and initialises it to the current form's maximum the first time.
	 * The value is not rescaled on form changes, so it can exceed the new form's cap until setKi
	 * next clamps it.
	 */
	private static int getKi(class_1799 stack, int form) {
		if (form == FORM_OMNI_KING) return Integer.MAX_VALUE;
		class_2487 nbt = stack.method_7948();
		// Only the first read writes; after that the stored value carries over from form to form.
		if (!nbt.method_10545(KI_VALUE_KEY)) nbt.method_10569(KI_VALUE_KEY, getMaxKiForForm(form));
		return nbt.method_10550(KI_VALUE_KEY);
	}

	/**
	 * Stores Ki clamped to 0..the given form's maximum. Omni King writes nothing.
	 */
	private static void setKi(class_1799 stack, int form, int value) {
		if (form == FORM_OMNI_KING) return;
		// Clamping happens only here, so an out-of-range value read after a form change is
		// corrected on the next write.
		stack.method_7948().method_10569(KI_VALUE_KEY, Math.max(0, Math.min(getMaxKiForForm(form), value)));
	}

	/**
	 * Deducts Ki from the first matching stack if enough is present. With notify set, a shortage
	 * sends a "Not enough Ki" message instead. Omni King and non-positive amounts always succeed
	 * without changing anything.
	 */
	private static boolean consumeKi(class_1657 player, int amount, boolean notify) {
		int form = getActiveForm(player);
		// The form comes from getActiveForm, so the same first matching stack decides both the
		// form and the Ki pool.
		if (form == FORM_OMNI_KING || amount <= 0) return true;
		class_1799 stack = findSaiyanItem(player);
		if (stack.method_7960()) return false;
		int current = getKi(stack, form);
		if (current < amount) {
			if (notify) player.method_7353(class_2561.method_43470("§bNot enough Ki."), true);
			return false;
		}
		setKi(stack, form, current - amount);
		return true;
	}

	/**
	 * While the charging flag is set, adds a tenth of the per-second rate every call (every 2
	 * ticks) and applies field_5909 for 12 ticks. The effect therefore stays on continuously while
	 * charging and ends shortly after.
	 */
	private static void updateKiCharging(class_1657 player, class_1799 stack, int form) {
		if (form == FORM_OMNI_KING) return;
		boolean charging = stack.method_7948().method_10577(KI_CHARGING_KEY);
		if (!charging) return;
		// At least 1 per call; setKi caps the sum at the form's maximum.
		int next = getKi(stack, form) + Math.max(1, getKiRechargePerSecond(form) / 10);
		setKi(stack, form, next);
		// Its 12-tick duration outlasts the 2-tick call spacing, so the effect never gaps while
		// charging.
		player.method_6092(new class_1293(class_1294.field_5909, 12, 2, false, false, true));
	}

	/**
	 * Sets or clears the Ki charging flag on the first matching stack; nothing else in this class
	 * resets it.
	 */
	public static void setKiCharging(class_1657 player, boolean charging) {
		class_1799 stack = findSaiyanItem(player);
		if (stack.method_7960()) return;
		stack.method_7948().method_10556(KI_CHARGING_KEY, charging);
	}

	/**
	 * Fires a cheap projectile from the given stack, which must be this item, with at most one
	 * shot per 4 ticks stored on that stack. There is no form requirement, no Ki cost and no item
	 * cooldown. Particles take their colour from the stack's form, including base.
	 */
	public static void tryFireMeleeKiBlast(class_1657 player, class_1799 stack) {
		if (!(player instanceof class_3222 serverPlayer)) return;
		if (stack.method_7960() || !(stack.method_7909() instanceof SaiyanAscensionGuiItem)) return;
		int form = stack.method_7948().method_10550(FORM_KEY);
		long now = player.method_37908().method_8510();
		class_2487 nbt = stack.method_7948();
		// The throttle uses the stack's own timestamp, so each stack keeps its own 4-tick spacing.
		if (now - nbt.method_10537(LAST_BASIC_KI_BLAST_TICK_KEY) < 4) return;
		nbt.method_10544(LAST_BASIC_KI_BLAST_TICK_KEY, now);

		class_243 look = player.method_5828(1.0F).method_1029();
		class_243 spawnPos = player.method_33571().method_1019(look.method_1021(0.9));
		class_1680 blast = new class_1680(player.method_37908(), player);
		blast.method_5814(spawnPos.field_1352, spawnPos.field_1351, spawnPos.field_1350);
		// Aimed along the normalised look with values 2.1F and 0.02F.
		blast.method_7485(look.field_1352, look.field_1351, look.field_1350, 2.1F, 0.02F);
		blast.method_5875(true);
		blast.method_16940(new class_1799(class_1802.field_8543));
		blast.method_5665(class_2561.method_43470("ki_blast"));
		player.method_37908().method_8649(blast);

		// The particle branch runs only for class_3218 worlds; the projectile is spawned
		// regardless.
		if (player.method_37908() instanceof class_3218 serverWorld) {
			serverWorld.method_14199(getKiBlastDust(form), spawnPos.field_1352, spawnPos.field_1351, spawnPos.field_1350, 8, 0.09D, 0.09D, 0.09D, 0.002D);
			serverWorld.method_14199(class_2398.field_17909, spawnPos.field_1352, spawnPos.field_1351, spawnPos.field_1350, 1, 0.02D, 0.02D, 0.02D, 0.0D);
		}
	}

	/**
	 * Keybound Ki blast: needs a class_3222 player, a transformed form, no item cooldown, at least
	 * 3 ticks since the last shot and 1 Ki. The projectile is cosmetic to the hit: the impact
	 * point is ray-cast at once, and damage, terrain and particles are applied there on the same
	 * tick. It then sets a short item cooldown.
	 */
	public static void fireKeyboundKiBlast(class_1657 player) {
		if (!(player instanceof class_3222)) return;
		class_1799 stack = findSaiyanItem(player);
		if (stack.method_7960()) return;

		int form = stack.method_7948().method_10550(FORM_KEY);
		// Only base form gets a message; the other early returns are silent.
		if (form <= FORM_BASE) {
			player.method_7353(class_2561.method_43470("§7You need an active Saiyan form to fire a Ki Blast."), true);
			return;
		}
		// Charged attacks and this blast share the one item cooldown, so each blocks the other
		// briefly.
		if (player.method_7357().method_7904(SaiyanAscensionGui.SAIYAN_ASCENSION_GUI_ITEM)) return;

		class_2487 nbt = stack.method_7948();
		long now = player.method_37908().method_8510();
		// The tick throttle and the item cooldown both apply, so the actual spacing is the longer
		// of 3 ticks and the cooldown set at the end.
		if (now - nbt.method_10537(LAST_KEYBOUND_KI_BLAST_TICK_KEY) < 3) return;
		// The XP and timestamp below are written only after Ki is paid.
		if (!consumeKi(player, 1, true)) return;
		addSaiyanXp(player, stack, 1, "Ki blast fired");
		nbt.method_10544(LAST_KEYBOUND_KI_BLAST_TICK_KEY, now);

		class_3218 world = (class_3218) player.method_37908();
		class_243 look = player.method_5828(1.0F).method_1029();
		class_243 handPos = getOffsetHandPos(player, false, 0.48D, 1.42D, 0.36D);
		class_243 spawnPos = handPos.method_1019(look.method_1021(0.38D));
		class_2390 shellDust = getKiBlastDust(form);
		class_2390 coreDust = getKiBlastCoreDust(form);
		class_2394 accentParticle = getKiBlastAccentParticle(form);
		double visualRadius = getKeyboundKiBlastVisualRadius(form);
		double trailRadius = 0.16D + visualRadius * 0.22D;
		// The trail is drawn with 20 + 4 × form steps, for example 52 for Omni King.
		int travelSteps = 20 + form * 4;

		spawnDenseKiBlastMuzzle(world, player, spawnPos, shellDust, coreDust, accentParticle, visualRadius);

		// Speed is 2.1 + 0.14 × form blocks per tick along the look, so 3.22 for Omni King.
		class_1674 blast = new class_1674(world, player, look.field_1352, look.field_1351, look.field_1350, 0);
		blast.method_5814(spawnPos.field_1352, spawnPos.field_1351, spawnPos.field_1350);
		blast.method_5875(true);
		blast.method_18799(look.method_1021(2.1D + form * 0.14D));
		blast.method_5665(class_2561.method_43470("keybound_ki_blast_" + form));
		world.method_8649(blast);

		// The trail is drawn only 8.5 + 1.5 × form blocks, shorter than the impact range used
		// below.
		class_243 end = spawnPos.method_1019(look.method_1021(8.5D + form * 1.5D));
		spawnThrownChargeBall(world, spawnPos, end, shellDust, coreDust, trailRadius, travelSteps, accentParticle, true);
		world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
			form == FORM_ULTRA_EGO ? SaiyanAscensionGui.ULTRA_HAKAI_SOUND : SaiyanAscensionGui.ABILITY_CAST_SOUND,
			class_3419.field_15248, 0.36F + form * 0.05F, 1.45F - form * 0.05F);
		world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
			SaiyanAscensionGui.ABILITY_EXPLOSION_SOUND, class_3419.field_15248, 0.14F + form * 0.03F, 1.28F - form * 0.03F);

		// The hit range is 18 + 4 × form blocks, 50 for Omni King. The impact is independent of
		// where the projectile ends up.
		class_243 impactPos = getAbilityImpactPos(world, player, spawnPos, look, 18.0D + form * 4.0D);
		spawnDenseKiBlastImpact(world, impactPos, shellDust, coreDust, accentParticle, visualRadius, form);
		// Radius, damage and knockback come from per-form tables. Fire is off, so only the charged
		// abilities ignite.
		blastEntities(world, player, impactPos, getKeyboundKiBlastExplosionRadius(form), getKeyboundKiBlastDamage(form), 0.9D + form * 0.18D, false);
		crushTerrainPulse(world, impactPos, getKeyboundKiBlastTerrainRadius(form), player);
		evaporateTerrainBurst(world, impactPos, shellDust, 1.3D + form * 0.35D, false);
		// Cooldown is 7 - min(4, form/2) ticks, with integer division, at least 2: forms 1 gives
		// 7, form 4 gives 5 and form 8 gives 3.
		player.method_7357().method_7906(SaiyanAscensionGui.SAIYAN_ASCENSION_GUI_ITEM, Math.max(2, 7 - Math.min(4, form / 2)));
	}

	/**
	 * Core dust colour and size for keybound blasts; the size grows slightly with the form.
	 */
	private static class_2390 getKiBlastCoreDust(int form) {
		return switch (form) {
			case 1 -> new class_2390(new Vector3f(1.0F, 1.0F, 0.72F), 1.45F);
			case 2 -> new class_2390(new Vector3f(1.0F, 0.72F, 0.72F), 1.5F);
			case 3 -> new class_2390(new Vector3f(0.82F, 0.98F, 1.0F), 1.55F);
			case 4 -> new class_2390(new Vector3f(0.82F, 1.0F, 0.72F), 1.6F);
			case 5 -> new class_2390(new Vector3f(0.42F, 0.54F, 1.0F), 1.6F);
			case 6 -> new class_2390(new Vector3f(1.0F, 1.0F, 1.0F), 1.6F);
			case 7 -> new class_2390(new Vector3f(0.96F, 0.62F, 1.0F), 1.62F);
			case 8 -> new class_2390(new Vector3f(1.0F, 0.96F, 0.7F), 1.65F);
			default -> new class_2390(new Vector3f(1.0F, 1.0F, 1.0F), 1.2F);
		};
	}

	/**
	 * Accent particle by form; forms 6 and 8 share one.
	 */
	private static class_2394 getKiBlastAccentParticle(int form) {
		return switch (form) {
			case 5 -> class_2398.field_29644;
			case 6, 8 -> class_2398.field_11207;
			case 7 -> class_2398.field_11216;
			default -> class_2398.field_17909;
		};
	}

	/**
	 * Ball radius for the muzzle and impact visuals, rising from 0.42 to 0.84.
	 */
	private static double getKeyboundKiBlastVisualRadius(int form) {
		return switch (form) {
			case 1 -> 0.42D;
			case 2 -> 0.48D;
			case 3 -> 0.54D;
			case 4 -> 0.60D;
			case 5 -> 0.66D;
			case 6 -> 0.74D;
			case 7 -> 0.80D;
			case 8 -> 0.84D;
			default -> 0.34D;
		};
	}

	/**
	 * Keybound blast damage at the center; blastEntities applies the falloff down to a quarter at
	 * the edge.
	 */
	private static float getKeyboundKiBlastDamage(int form) {
		return switch (form) {
			case 1 -> 12.0F;
			case 2 -> 22.0F;
			case 3 -> 34.0F;
			case 4 -> 52.0F;
			case 5 -> 76.0F;
			case 6 -> 108.0F;
			case 7 -> 136.0F;
			case 8 -> 168.0F;
			default -> 4.0F;
		};
	}

	/**
	 * Blast radius around the impact point, in blocks.
	 */
	private static double getKeyboundKiBlastExplosionRadius(int form) {
		return switch (form) {
			case 1 -> 2.2D;
			case 2 -> 2.8D;
			case 3 -> 3.5D;
			case 4 -> 4.3D;
			case 5 -> 5.1D;
			case 6 -> 6.0D;
			case 7 -> 6.8D;
			case 8 -> 7.6D;
			default -> 1.2D;
		};
	}

	/**
	 * Crush-pulse radius for the impact. crushTerrainPulse still uses a vertical half-extent of at
	 * least 4, so even radius 2 reaches 4 blocks up and down inside that sphere.
	 */
	private static int getKeyboundKiBlastTerrainRadius(int form) {
		return switch (form) {
			case 1 -> 2;
			case 2 -> 3;
			case 3 -> 4;
			case 4 -> 5;
			case 5 -> 6;
			case 6 -> 7;
			case 7 -> 8;
			case 8 -> 9;
			default -> 0;
		};
	}

	/**
	 * Muzzle flash at the launch point: two counter-rotating shells, small dust puffs and a thin
	 * line from a wrist point to the ball.
	 */
	private static void spawnDenseKiBlastMuzzle(class_3218 world, class_1657 player, class_243 center, class_2390 shellDust, class_2390 coreDust, class_2394 accentParticle, double radius) {
		spawnBallShell(world, center.field_1352, center.field_1351, center.field_1350, radius, shellDust, 34, world.method_8510() * 0.18D);
		spawnBallShell(world, center.field_1352, center.field_1351, center.field_1350, radius * 0.72D, coreDust, 24, world.method_8510() * -0.22D);
		world.method_14199(shellDust, center.field_1352, center.field_1351, center.field_1350, 22, radius * 0.18D, radius * 0.18D, radius * 0.18D, 0.003D);
		world.method_14199(coreDust, center.field_1352, center.field_1351, center.field_1350, 14, radius * 0.10D, radius * 0.10D, radius * 0.10D, 0.002D);
		world.method_14199(accentParticle, center.field_1352, center.field_1351, center.field_1350, 5, radius * 0.12D, radius * 0.12D, radius * 0.12D, 0.001D);
		class_243 wrist = getOffsetHandPos(player, false, 0.38D, 1.34D, 0.18D);
		spawnLinkLine(world, wrist, center, coreDust, 0.015D);
	}

	/**
	 * Small blast at the impact point, scaled by form: a detonation of radius 1.4 + 0.32 × form, a
	 * shell at 1.8 × the ball radius, and a gold extra for Omni King.
	 */
	private static void spawnDenseKiBlastImpact(class_3218 world, class_243 center, class_2390 shellDust, class_2390 coreDust, class_2394 accentParticle, double radius, int form) {
		spawnHighDetailDetonation(world, center, shellDust, coreDust, 1.4D + form * 0.32D, 1.4D + form * 0.2D, 1.1D + form * 0.05D);
		spawnBallShell(world, center.field_1352, center.field_1351, center.field_1350, radius * 1.8D, shellDust, 30, world.method_8510() * 0.10D);
		world.method_14199(shellDust, center.field_1352, center.field_1351, center.field_1350, 26 + form * 4, radius * 0.75D, radius * 0.75D, radius * 0.75D, 0.015D);
		world.method_14199(coreDust, center.field_1352, center.field_1351, center.field_1350, 18 + form * 3, radius * 0.5D, radius * 0.5D, radius * 0.5D, 0.01D);
		world.method_14199(accentParticle, center.field_1352, center.field_1351, center.field_1350, 6 + form, radius * 0.35D, radius * 0.35D, radius * 0.35D, 0.001D);
		if (form == FORM_OMNI_KING) {
			class_2390 gold = new class_2390(new Vector3f(1.0F, 0.92F, 0.30F), 1.4F);
			world.method_14199(gold, center.field_1352, center.field_1351, center.field_1350, 18, radius * 0.55D, radius * 0.55D, radius * 0.55D, 0.01D);
		}
	}

	private static float getBasicKiBlastDamage(int form) {
		return switch (form) {
			case 0 -> 3.0F;
			case 1 -> 5.0F;
			case 2 -> 10.0F;
			case 3 -> 20.0F;
			case 4 -> 50.0F;
			case 5 -> 100.0F;
			case 6 -> 200.0F;
			case 7 -> 320.0F;
			case 8 -> 500.0F;
			default -> 3.0F;
		};
	}

	/**
	 * Adds the ascension item and the XP scouter to the inventory when no slot already holds them.
	 * Runs only when world.field_9236 is false.
	 */
	public static void giveStarterItems(class_1657 player) {
		if (player.method_37908().field_9236) {
			return;
		}

		boolean hasAscension = false;
		boolean hasScouter = false;
		for (int i = 0; i < player.method_31548().method_5439(); i++) {
			class_1799 inv = player.method_31548().method_5438(i);
			if (inv.method_31574(SaiyanAscensionGui.SAIYAN_ASCENSION_GUI_ITEM)) {
				hasAscension = true;
			}
			if (inv.method_31574(SaiyanAscensionGui.SAIYAN_XP_SCOUTER_ITEM)) {
				hasScouter = true;
			}
		}

		// Each item is added through method_7394 only if the scan found none, so calling this
		// repeatedly never duplicates them.
		if (!hasAscension) {
			player.method_31548().method_7394(new class_1799(SaiyanAscensionGui.SAIYAN_ASCENSION_GUI_ITEM));
		}

		if (!hasScouter) {
			player.method_31548().method_7394(new class_1799(SaiyanAscensionGui.SAIYAN_XP_SCOUTER_ITEM));
		}
	}

	/**
	 * Particle-only burst sized by radius; despite the name, no blocks are changed. Dust, puff and
	 * optional steam counts cap at 64, 40 and 32.
	 */
	private static void evaporateTerrainBurst(class_3218 world, class_243 center, class_2390 dust, double radius, boolean includeSteam) {
		int particleCount = Math.min(64, 18 + (int) (radius * 4.0D));
		world.method_14199(dust, center.field_1352, center.field_1351, center.field_1350, particleCount, radius * 0.5D, radius * 0.35D, radius * 0.5D, 0.03D);
		world.method_14199(class_2398.field_11204, center.field_1352, center.field_1351, center.field_1350, Math.min(40, 12 + (int) (radius * 3.0D)), radius * 0.4D, radius * 0.25D, radius * 0.4D, 0.02D);
		if (includeSteam) {
			world.method_14199(class_2398.field_17430, center.field_1352, center.field_1351, center.field_1350, Math.min(32, 10 + (int) (radius * 2.0D)), radius * 0.3D, radius * 0.2D, radius * 0.3D, 0.015D);
		}
	}

	/**
	 * Shell dust for Ki blasts. Unlike getFormDust it has a dark colour for base form, which
	 * tryFireMeleeKiBlast can use.
	 */
	private static class_2390 getKiBlastDust(int form) {
		return switch (form) {
			case 0 -> new class_2390(new Vector3f(0.12F, 0.12F, 0.12F), 1.2F);
			case 1 -> new class_2390(new Vector3f(1.0F, 0.92F, 0.20F), 1.4F);
			case 2 -> new class_2390(new Vector3f(1.0F, 0.20F, 0.20F), 1.5F);
			case 3 -> new class_2390(new Vector3f(0.10F, 0.62F, 1.0F), 1.6F);
			case 4 -> new class_2390(new Vector3f(0.10F, 0.95F, 0.20F), 1.7F);
			case 5 -> new class_2390(new Vector3f(0.05F, 0.16F, 0.70F), 1.9F);
			case 6 -> new class_2390(new Vector3f(1.0F, 1.0F, 1.0F), 2.0F);
			case 7 -> new class_2390(new Vector3f(0.70F, 0.18F, 0.92F), 2.1F);
			case 8 -> new class_2390(new Vector3f(1.0F, 0.98F, 0.85F), 2.2F);
			default -> new class_2390(new Vector3f(1.0F, 1.0F, 1.0F), 1.0F);
		};
	}

	/**
	 * Draws one falling column: 48 evenly spaced streaks from topY down through max(10, top -
	 * bottom) blocks, with accents slightly lower and a splash at the bottom.
	 */
	private static void spawnFallingJudgmentRain(class_3218 world, double x, double z, double topY, double bottomY, class_2390 white, class_2390 accent) {
		int streaks = 48;
		// Height is at least 10, so a column whose bottom is near its top still spans 10 blocks
		// and can extend below bottomY.
		double height = Math.max(10.0D, topY - bottomY);
		for (int i = 0; i < streaks; i++) {
			// With a top at 160 and a bottom at 62, the 98-block height gives streaks about 2.09
			// blocks apart.
			double progress = (double) i / Math.max(1, streaks - 1);
			double startY = topY - progress * height;
			world.method_14199(white, x, startY, z, 18, 0.65D, 1.2D, 0.65D, 0.08D);
			// Accents sit 1.5 blocks below each streak but never lower than 1.5 above the bottom.
			world.method_14199(accent, x, Math.max(bottomY + 1.5D, startY - 1.5D), z, 12, 0.45D, 0.9D, 0.45D, 0.04D);
			if (i % 4 == 0) {
				world.method_14199(class_2398.field_11207, x, startY, z, 4, 0.18D, 0.8D, 0.18D, 0.03D);
			}
		}
		world.method_14199(class_2398.field_11207, x, bottomY + 1.0D, z, 20, 0.7D, 2.0D, 0.7D, 0.03D);
		world.method_14199(class_2398.field_17909, x, bottomY + 0.8D, z, 2, 0.20D, 0.60D, 0.20D, 0.0D);
	}

	/**
	 * Switches the field_7477 ability flag for Omni King on the first matching stack. Entering
	 * saves the player's own value once; leaving restores it only if a save was made. method_7337
	 * and method_7325 players are never touched.
	 */
	public static void setOmniCreativeAccess(class_1657 player, boolean active) {
		// Because these players are skipped entirely, no saved value is recorded or restored for
		// them.
		if (player.method_7337() || player.method_7325()) {
			return;
		}

		class_1799 stack = findSaiyanItem(player);
		if (stack.method_7960()) {
			return;
		}

		class_2487 nbt = stack.method_7948();
		class_1656 abilities = player.method_31549();
		// Prevents the repeated 20-tick refresh from overwriting the saved value with the
		// already-granted true.
		boolean alreadyActive = nbt.method_10577(CREATIVE_ACCESS_ACTIVE_KEY);
		if (active) {
			// The save happens only on the first activation, so the original value survives the
			// refreshes.
			if (!alreadyActive) {
				nbt.method_10556(CREATIVE_MODE_SAVED_KEY, abilities.field_7477);
			}
			abilities.field_7477 = true;
			nbt.method_10556(CREATIVE_ACCESS_ACTIVE_KEY, true);
		} else if (alreadyActive) {
			abilities.field_7477 = nbt.method_10577(CREATIVE_MODE_SAVED_KEY);
			nbt.method_10556(CREATIVE_ACCESS_ACTIVE_KEY, false);
		}
		// Reached on every path past the early returns, including calls that changed nothing.
		player.method_7355();
	}

	/**
	 * Returns true only for the field_9987 block.
	 */
	public static boolean canUltraInstinctBreak(class_2680 state) {
		class_2248 block = state.method_26204();
		return block == class_2246.field_9987;
	}

	/**
	 * Pays 0.05 XP per broken block, so 12000 blocks give 600. The 40000 budget caps one call at
	 * 2000. Each call pays and reports separately.
	 */
	private static void awardBlockDestructionXp(class_1657 player, class_1799 stack, int brokenBlocks) {
		if (player == null || stack.method_7960() || brokenBlocks <= 0 || player.method_7337()) {
			return;
		}

		// For example, shredBeamPath's per-step craters each pay their own award.
		double xpGain = brokenBlocks * 0.05D;
		addSaiyanXp(player, stack, xpGain, "Terrain destroyed");
	}

	/**
	 * Lets a player in Ultra Instinct remove the field_9987 block at pos and receive one
	 * class_1802.field_8542 item. Returns whether that happened, which method_7884 uses to consume
	 * the click.
	 */
	public static boolean tryMineUltraInstinctBedrock(class_1657 player, class_2338 pos) {
		if (getActiveForm(player) != FORM_UI || player.method_37908().field_9236) {
			return false;
		}
		if (!(player.method_37908() instanceof class_3218 serverWorld)) {
			return false;
		}

		class_2680 state = serverWorld.method_8320(pos);
		if (!canUltraInstinctBreak(state)) {
			return false;
		}

		// Removed through method_8651 with false and the player as the breaker.
		serverWorld.method_8651(pos, false, player);
		// When the stack cannot go into the inventory it is handed to method_7328 instead.
		if (!player.method_31548().method_7394(new class_1799(class_1802.field_8542))) {
			player.method_7328(new class_1799(class_1802.field_8542), false);
		}
		serverWorld.method_14199(class_2398.field_17909,
			pos.method_10263() + 0.5D,
			pos.method_10264() + 0.5D,
			pos.method_10260() + 0.5D,
			2,
			0.1D,
			0.1D,
			0.1D,
			0.0D);
		return true;
	}

	/**
	 * Sets both flight fields for non-creative, non-spectator players. method_7355 is called even
	 * when both were already set.
	 */
	private static void ensureOmniFlight(class_1657 player) {
		if (player.method_7337() || player.method_7325()) {
			return;
		}

		if (!player.method_31549().field_7478) {
			player.method_31549().field_7478 = true;
		}
		if (!player.method_31549().field_7479) {
			player.method_31549().field_7479 = true;
		}
		player.method_7355();
	}

	/**
	 * Returns the active ability overlay colour while it has not expired. Otherwise it returns the
	 * steady form colour, or 0 in base form or with no matching stack.
	 */
	public static int getCurrentOverlayColor(class_1657 player) {
		class_1799 stack = findSaiyanItem(player);
		if (stack.method_7960()) return 0;
		class_2487 nbt = stack.method_7948();
		long expire = nbt.method_10537(ABILITY_OVERLAY_EXPIRE_KEY);
		// Expiry is an absolute tick, so the override ends exactly when world time reaches it.
		if (expire > player.method_37908().method_8510()) return nbt.method_10550(ABILITY_OVERLAY_COLOR_KEY);
		int form = nbt.method_10550(FORM_KEY);
		return form > FORM_BASE ? getFormOverlayColor(form) : 0;
	}

	/**
	 * Alpha for the overlay: 16 plus the remaining ticks, capped at 50, while an ability overlay
	 * is active, otherwise the form's steady alpha. A 56-tick overlay holds at 50 until 34 ticks
	 * remain, then fades to 17 on its last tick.
	 */
	public static int getCurrentOverlayAlpha(class_1657 player) {
		class_1799 stack = findSaiyanItem(player);
		if (stack.method_7960()) return 0;
		class_2487 nbt = stack.method_7948();
		long remaining = nbt.method_10537(ABILITY_OVERLAY_EXPIRE_KEY) - player.method_37908().method_8510();
		// Near the end of an ability overlay the alpha drops to 17; on expiry it switches to the
		// form value, between 16 and 24, or 0 in base form.
		if (remaining > 0L) return Math.min(50, 16 + (int) remaining);
		int form = nbt.method_10550(FORM_KEY);
		return form > FORM_BASE ? getFormOverlayAlpha(form) : 0;
	}

	/**
	 * Replaces any current overlay with this colour until the current tick plus durationTicks; no
	 * stack means no overlay.
	 */
	private static void triggerAbilityOverlay(class_1657 player, int color, int durationTicks) {
		class_1799 stack = findSaiyanItem(player);
		if (stack.method_7960()) return;
		class_2487 nbt = stack.method_7948();
		nbt.method_10569(ABILITY_OVERLAY_COLOR_KEY, color);
		// Stored as an absolute tick, so the readers compare it against the current world time.
		nbt.method_10544(ABILITY_OVERLAY_EXPIRE_KEY, player.method_37908().method_8510() + durationTicks);
	}

	/**
	 * Zeroing both keys makes the readers fall back to the form tint at once.
	 */
	private static void clearAbilityOverlay(class_1657 player) {
		class_1799 stack = findSaiyanItem(player);
		if (stack.method_7960()) return;
		class_2487 nbt = stack.method_7948();
		nbt.method_10569(ABILITY_OVERLAY_COLOR_KEY, 0);
		nbt.method_10544(ABILITY_OVERLAY_EXPIRE_KEY, 0L);
	}
}
