package evbenex.item;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2390;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3419;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

import evbenex.SaiyanAscensionGui;

/**
 * Item that stores its whole state in the stack's NBT compound and cycles through transformation
 * forms; every state change runs on the server only, and the client just renders what the server
 * syncs.
 */
public class SaiyanAscensionGuiItem extends class_1792 {

    /**
     * Form ids double as indexes into FORM_NAMES and as ordering: anything above FORM_BASE counts
     * as transformed, so new forms must be appended in order and FORM_NAMES extended to match.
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
    private static final String CREATIVE_MODE_SAVED_KEY = "SavedCreativeMode";
    private static final String CREATIVE_ACCESS_ACTIVE_KEY = "OmniCreativeAccessActive";
    private static final String LAST_XP_HINT_TICK_KEY = "LastXpHintTick";
    private static final String TOTAL_XP_KEY = "TotalSaiyanXp";
    private static final String LEGACY_TOTAL_XP_KEY = "TotalSaiyanXpInt";
    private static final String LAST_PASSIVE_XP_TICK_KEY = "LastPassiveXpTick";
    private static final String KI_VALUE_KEY = "KiValue";
    private static final String KI_CHARGING_KEY = "KiCharging";
    private static final String LAST_BASIC_KI_BLAST_TICK_KEY = "LastBasicKiBlastTick";
    private static final String LAST_KEYBOUND_KI_BLAST_TICK_KEY = "LastKeyboundKiBlastTick";
    private static final String LAST_VANILLA_XP_LEVEL_KEY = "LastVanillaXpLevel";
    private static final String OMNI_JUDGMENT_ACTIVE_KEY = "OmniJudgmentActive";
    private static final String OMNI_JUDGMENT_CENTER_X_KEY = "OmniJudgmentCenterX";
    private static final String OMNI_JUDGMENT_CENTER_Y_KEY = "OmniJudgmentCenterY";
    private static final String OMNI_JUDGMENT_CENTER_Z_KEY = "OmniJudgmentCenterZ";
    private static final String OMNI_JUDGMENT_RADIUS_KEY = "OmniJudgmentRadius";
    private static final String OMNI_JUDGMENT_TOP_Y_KEY = "OmniJudgmentTopY";
    private static final String OMNI_JUDGMENT_END_TICK_KEY = "OmniJudgmentEndTick";
    private static final String OMNI_JUDGMENT_LAST_WAVE_TICK_KEY = "OmniJudgmentLastWaveTick";
    private static final String ULTRA_EGO_ADAPT_PREFIX = "UltraEgoAdapt_";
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
    private static final String FORCED_THIRD_PERSON_KEY = "ForcedThirdPersonView";
    private static final int MAX_TERRAIN_RADIUS = 64;
    private static final int MAX_PARTICLE_BURST = 140;
    private static final int MAX_PARTICLE_RING = 48;
    private static final double OMNI_JUDGMENT_COLLISION_RADIUS = 2.25;
    private static final int OMNI_JUDGMENT_MAX_COLUMNS_PER_WAVE = 4096;
    private static final int OMNI_JUDGMENT_MAX_TARGETS_PER_WAVE = 2048;
    private static final float MIN_ATTACK_DAMAGE = 100.0F;
    private static final int MAX_BEAM_SEGMENTS = 32;
    private static final int MAX_BEAM_IMPACT_PARTICLES = 40;
    private static final int TERRAIN_BREAK_BUDGET_PER_CAST = 40000;
    private static final double MAX_ABILITY_RANGE = 224.0;
    private static final double MAX_TELEPORT_RANGE = 192.0;
    private static final int MAX_AFFECTED_ENTITIES_PER_CAST = 48;
    private static final int BASE_KI_MAX = 30;
    private static final double IMPACT_FLOOR_OFFSET = 0.6;

    /**
     * Indexed directly by form id, so its length must stay FORM_OMNI_KING + 1; the tooltip clamps
     * the index at the top, but a negative stored form would still fail.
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

    @Override
    public int method_7881(class_1799 stack) {
        // 72000 ticks is the usual "hold indefinitely" use duration, so holding use never finishes
        // on its own.
        return 72000;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // Client returns right away with a pass result; only the server writes NBT and applies
        // effects, which keeps the two sides from diverging.
        if (!world.field_9236) {
            class_2487 nbt = stack.method_7948();
            // A missing key reads as 0, so a fresh stack starts in FORM_BASE.
            int currentForm = nbt.method_10550(FORM_KEY);

            // Sneaking always drops to base regardless of the current form, and skips the
            // unlocked-form cycle.
            if (user.method_5715()) {
                nbt.method_10569(FORM_KEY, FORM_BASE);
                user.method_7353(class_2561.method_43470("§7Power Down - Base Form"), true);
                removeFormEffects(user);
                unequipHair(user);
                clearAbilityOverlay(user);
                // Creative access has to be revoked before the flight flags are reset below, so
                // that leaving Omni King does not leave a creative-only state active.
                setOmniCreativeAccess(user, false);
                // Creative and spectator players keep their own flight flags; only survival and
                // adventure players have flight cleared and the abilities packet resent.
                if (!user.method_7337() && !user.method_7325()) {
                    user.method_31549().field_7478 = false;
                    user.method_31549().field_7479 = false;
                    user.method_7355();
                }
            } else {
                // The next form may wrap back to FORM_BASE, so the base branch below has to undo
                // everything the sneak branch undoes.
                int nextForm = getNextUnlockedForm(user, stack, currentForm);
                nbt.method_10569(FORM_KEY, nextForm);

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
                    user.method_7353(class_2561.method_43470(FORM_NAMES[nextForm] + " §r§lASCENDED!!"), true);
                    // Pitch rises with the form, e.g. form 8 gives 0.9 + 8 * 0.08 = 1.54.
                    world.method_43128(null, user.method_23317(), user.method_23318(), user.method_23321(),
                            SaiyanAscensionGui.TRANSFORM_SOUND, class_3419.field_15248,
                            0.85f, 0.9f + nextForm * 0.08f);
                    world.method_43128(null, user.method_23317(), user.method_23318(), user.method_23321(),
                            SaiyanAscensionGui.FORM_AURA_SOUND, class_3419.field_15248,
                            0.35f + nextForm * 0.04f, 0.84f + nextForm * 0.05f);
                    if (world instanceof class_3218 serverWorld) {
                        // A failure in the particle burst is logged and swallowed so that the form
                        // change, effects and hair below still apply.
                        try {
                            spawnTransformationBurst(serverWorld, user, nextForm);
                        } catch (Exception exception) {
                            SaiyanAscensionGui.LOGGER.error("Transformation surge effects failed", exception);
                        }
                    }
                    applyFormEffects(user, nextForm);
                    equipHair(user, nextForm);
                    setOmniCreativeAccess(user, nextForm == FORM_OMNI_KING);
                    // Turning flight on without setting flying lets the player choose when to take
                    // off; the packet syncs the change to the client.
                    if (!user.method_7337() && !user.method_7325()) {
                        user.method_31549().field_7478 = true;
                        user.method_7355();
                    }
                }
            }
        }
        // The success result is client-side only; the server returns a consume result.
        return class_1271.method_29237(stack, world.field_9236);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1657 player = context.method_8036();
        // Sneak-using on a block tries the bedrock mining path first; the normal block-use
        // handling runs only when that returns false.
        if (player != null && !player.method_37908().field_9236 && player.method_5715() && tryMineUltraInstinctBedrock(player, context.method_8037())) {
            return class_1269.field_5812;
        }
        return super.method_7884(context);
    }

    @Override
    public boolean method_7886(class_1799 stack) {
        // Reads without creating NBT, since this only decides the glint; a missing compound means
        // base form and no glint.
        class_2487 nbt = stack.method_7969();
        return nbt != null && nbt.method_10550(FORM_KEY) > FORM_BASE;
    }

    @Override
    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
        // Inventory tick fires for every slot holding the item, so a player carrying two
        // transformed stacks gets this work twice.
        if (!(entity instanceof class_1657 player) || world.field_9236) {
            return;
        }
        int form = stack.method_7948().method_10550(FORM_KEY);
        if (form <= FORM_BASE) {
            return;
        }
        long time = world.method_8510();

        // Staggered cadences keep per-tick cost down: ki every 2 ticks, effects and XP every 20,
        // hints every 200, and aura hum every 40.
        if (time % 2L == 0L) updateKiCharging(player, stack, form);

        if (time % 20L == 0L) {
            // Effects last 60 ticks and are refreshed every 20, so they never lapse while the item
            // stays in the inventory with a form set.
            applyFormEffects(player, form);
            equipHair(player, form);
            setOmniCreativeAccess(player, form == FORM_OMNI_KING);
            syncVanillaXpIntoSaiyanXp(player, stack);
            if (form == FORM_OMNI_KING) {
                ensureOmniFlight(player);
            }
            awardPassiveFormXp(player, stack, form);
        }
        // Runs every tick, so survival flight granted by a form is restored at once if something
        // else clears it.
        if (!player.method_7337() && !player.method_7325() && !player.method_31549().field_7478) {
            player.method_31549().field_7478 = true;
            player.method_7355();
        }
        if (time % 200L == 0L) {
            maybeSendXpHint(player, stack);
        }
        if (world instanceof class_3218 serverWorld) {
            // Exceptions from visual and ability processing are logged per tick rather than
            // allowed to propagate through the inventory tick.
            try {
                processOmniJudgment(serverWorld, player, stack);
                processUltraHakai(serverWorld, player, stack);
                if (time % 2L == 0L) spawnAuraParticles(serverWorld, player, form);
                if (time % 20L == 0L) spawnShockwaveParticles(serverWorld, player, form);
                if (time % 40L == 0L) playAuraHum(serverWorld, player, form);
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
        // Creates an empty compound on a fresh stack just to read the form, which comes back as 0.
        class_2487 nbt = stack.method_7948();
        int form = nbt.method_10550(FORM_KEY);
        // Clamped so an out-of-range stored form shows the top form name instead of throwing.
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
        tooltip.add(class_2561.method_43470(isOmniKingUnlocked(stack)
                ? "Omni King form unlocked"
                : "Use the Guide to Heavenly Ascension to unlock Omni King").method_27692(class_124.field_1076));
    }

    // -----------------------------------------------------------------------
    // Form appearance helpers
    // -----------------------------------------------------------------------

    public static int getFormOverlayColor(int form) {
        // RGB with no alpha byte; the alpha comes separately from getFormOverlayAlpha.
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
     * Alpha on a 0-255 scale, kept low so the tint stays faint; base form gets 0, meaning no
     * overlay.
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
     * Returns a percentage from 0 to 100. For example, 15 ki out of a max of 30 gives round(1500 /
     * 30) = 50. Omni King always reads as full.
     */
    public static int getKiBarFill(class_1657 player) {
        class_1799 stack = findSaiyanItem(player);
        if (stack.method_7960()) return 0;
        int form = stack.method_7948().method_10550(FORM_KEY);
        if (form == FORM_OMNI_KING) return 100;
        int maxKi = getMaxKiForForm(form);
        // Guards against dividing by zero when a form has no ki pool.
        if (maxKi <= 0) return 0;
        return Math.min(100, (int) Math.round(getKi(stack, form) * 100.0 / maxKi));
    }

    public static String getKiLabel(class_1657 player) {
        int form = getActiveForm(player);
        if (form == FORM_OMNI_KING) return "∞ KI";
        class_1799 stack = findSaiyanItem(player);
        if (stack.method_7960()) return "0 KI";
        // The label reads from the same stack the bar uses, so both show the same value.
        return getKi(stack, form) + "/" + getMaxKiForForm(form) + " KI";
    }

    // -----------------------------------------------------------------------
    // Form effects — server side only
    // -----------------------------------------------------------------------

    private static void applyFormEffects(class_1657 player, int form) {
        // Amplifiers count from 0, so a value of 8 means level IX. Durations of 60 ticks,
        // refreshed every 20, keep the effects continuous. The trailing flags hide particles but
        // show the icon.
        switch (form) {
            case FORM_SS -> {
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
                player.method_6092(new class_1293(class_1294.field_5906, 60, 4, false, false, true));
            }
            default -> {}
        }
    }

    /**
     * The arguments are amplifiers, in the same order as the effects below.
     */
    private static void applyCommonBuffs(class_1657 player, int str, int speed, int jump,
                                          int slowFalling, int fireRes, int resist, int regen) {
        player.method_6092(new class_1293(class_1294.field_5910, 60, str,         false, false, true));
        player.method_6092(new class_1293(class_1294.field_5904, 60, speed,       false, false, true));
        player.method_6092(new class_1293(class_1294.field_5913, 60, jump,        false, false, true));
        // An amplifier of 0 still applies the effect, so every form gets slow falling.
        player.method_6092(new class_1293(class_1294.field_5906, 60, slowFalling, false, false, true));
        player.method_6092(new class_1293(class_1294.field_5918, 60, fireRes,     false, false, true));
        player.method_6092(new class_1293(class_1294.field_5907, 60, resist,      false, false, true));
        player.method_6092(new class_1293(class_1294.field_5924, 60, regen,       false, false, true));
    }

    /**
     * Must cover every effect type that applyFormEffects grants, or powering down leaves some in
     * place.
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
        // Dust colour as RGB floats from 0 to 1 plus a particle scale; higher forms use larger
        // particles.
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

}
