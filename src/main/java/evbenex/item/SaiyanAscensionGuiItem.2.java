package evbenex.item;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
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
	private static void spawnAuraParticles(class_3218 world, class_1657 player, int form) {
		double x = player.method_23317();
		double y = player.method_23318() + 0.95D;
		double z = player.method_23321();
		class_2390 dust = getFormDust(form);
		double radius = 1.9D + (form * 0.28D);
		// Ring points rise 3 per form from 10, capped at 48; form 8 gives 34, so the cap is not
		// reached by forms 1..8.
		int ringPoints = Math.min(48, 10 + (form * 3));
		// Rotation speed rises with form, so higher forms spin their ring faster; time is world
		// ticks times that rate.
		double time = world.method_8510() * (0.11D + (form * 0.01D));
		for (int i = 0; i < ringPoints; i++) {
			double angle = (Math.PI * 2D * i / ringPoints) + time;
			double px = x + Math.cos(angle) * radius;
			double pz = z + Math.sin(angle) * radius;
			// The sine term ripples the ring vertically and i % 4 stacks points into four layers
			// 0.48 apart, from the feet upward.
			double waveY = y - 0.95D + (Math.sin((angle * 2D) + time) * 0.12D) + ((i % 4) * 0.48D);
			world.method_14199(dust, px, waveY, pz, 1, 0.04D, 0.10D, 0.04D, 0.0D);
		}
		// The flash appears only every eighth tick, which thins it compared with the ring drawn
		// every call.
		if (world.method_8510() % 8L == 0L) {
			world.method_14199(class_2398.field_17909, x, y - 0.05D, z, 1, 0.03D, 0.06D, 0.03D, 0.0D);
		}
		if (form >= 2) {
			for (int i = 0; i < Math.min(8, 3 + form); i++) {
				double angle = (Math.PI * 2D * i / Math.min(8, 3 + form)) - (time * 0.9D);
				world.method_14199(class_2398.field_11240, x + Math.cos(angle) * (radius * 0.78D), y - 0.7D,
						z + Math.sin(angle) * (radius * 0.78D), 1, 0.02D, 0.04D, 0.02D, 0.003D);
			}
		}
		if (form >= 3) {
			for (int i = 0; i < Math.min(10, 4 + form); i++) {
				double angle = (Math.PI * 2D * i / Math.min(10, 4 + form)) + (time * 1.15D);
				world.method_14199(class_2398.field_22246, x + Math.cos(angle) * (radius * 0.95D), y - 0.35D,
						z + Math.sin(angle) * (radius * 0.95D), 1, 0.02D, 0.05D, 0.02D, 0.002D);
			}
		}
		// Forms 5 to 8 each add their own extra layer, every 6, 4, 3 or 3 ticks respectively, so
		// only one of these blocks fires for a given form.
		if (form == 5 && world.method_8510() % 6L == 0L) {
			for (int i = 0; i < 8; i++) {
				double angle = (Math.PI * 2D * i / 8D) + (time * 0.90D);
				world.method_14199(class_2398.field_29644,
						x + Math.cos(angle) * (radius * 1.08D),
						y - 0.15D + ((i % 2) * 0.45D),
						z + Math.sin(angle) * (radius * 1.08D),
						1, 0.04D, 0.05D, 0.04D, 0.0D);
			}
		}
		if (form == 6 && world.method_8510() % 4L == 0L) {
			for (int i = 0; i < 6; i++) {
				double angle = (Math.PI * 2D * i / 6D) + (time * 0.75D);
				world.method_14199(class_2398.field_11207,
						x + Math.cos(angle) * (radius * 1.05D),
						y - 0.20D + ((i % 2) * 0.55D),
						z + Math.sin(angle) * (radius * 1.05D),
						1, 0.02D, 0.04D, 0.02D, 0.0D);
			}
		}
		if (form == 7 && world.method_8510() % 3L == 0L) {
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
		if (form == 8 && world.method_8510() % 3L == 0L) {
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

	private static void spawnShockwaveParticles(class_3218 world, class_1657 player, int form) {
		class_243 center = player.method_19538();
		class_2390 dust = getFormDust(form);
		// The shockwave ring widens by a full block per form; form 3 gives a 4.6-block radius.
		double radius = 1.6D + (form * 1.0D);
		for (int i = 0; i < 10; i++) {
			double angle = Math.PI * 2D * i / 10D;
			double px = center.field_1352 + Math.cos(angle) * radius;
			double pz = center.field_1350 + Math.sin(angle) * radius;
			world.method_14199(dust, px, center.field_1351 + 0.2D, pz, 2, 0.08D, 0.10D, 0.08D, 0.015D);
			world.method_14199(class_2398.field_11204, px, center.field_1351 + 0.1D, pz, 1, 0.04D, 0.03D, 0.04D, 0.008D);
		}
	}

	private static void spawnTransformationBurst(class_3218 world, class_1657 player, int form) {
		double x = player.method_23317();
		double y = player.method_23318() + 1.0D;
		double z = player.method_23321();
		class_2390 dust = getFormDust(form);
		// The count is capped at 140, which already applies from form 1 since 120 + 30 is 150.
		world.method_14199(dust, x, y, z, Math.min(140, 120 + (form * 30)), 2.2D + (form * 0.45D),
				1.8D + (form * 0.40D), 2.2D + (form * 0.45D), 0.08D);
		world.method_14199(class_2398.field_11204, x, y, z, Math.min(24, 10 + (form * 2)), 1.1D, 0.8D, 1.1D, 0.02D);
		// At zero spread with zero speed all flash particles sit at the same point.
		world.method_14199(class_2398.field_17909, x, y, z, Math.min(6, 2 + form), 0.0D, 0.0D, 0.0D, 0.0D);
		world.method_14199(class_2398.field_17430, x, y, z, Math.min(140, 30 + (form * 12)), 1.4D, 1.2D, 1.4D, 0.02D);
	}

	public static void beginChargingAttack(class_1657 player) {
		int form = getActiveForm(player);
		if (form <= 0) {
			return;
		}
		class_1937 world = player.method_37908();
		// Charging state, ki and effects are handled only on the server; the pattern binding gives
		// the server world used for particles below.
		if (world.field_9236 || !(world instanceof class_3218 serverWorld)) {
			return;
		}
		if (player.method_7357().method_7904(SaiyanAscensionGui.SaiyanAscensionGui_ITEM)) {
			return;
		}
		int abilityCost = getAbilityKiCost(form);
		// Ki is checked before any NBT is written, so a player who cannot pay never enters the
		// charging state.
		if (!consumeKi(player, abilityCost, true)) {
			return;
		}
		class_1799 stack = findSaiyanItem(player);
		if (stack.method_7960()) {
			return;
		}
		class_2487 nbt = stack.method_7948();
		// A second begin while already charging returns here, keeping the original start tick and
		// hand instead of restarting the charge.
		if (nbt.method_10577("AttackCharging")) {
			return;
		}
		// The charging hand is the main hand when it holds this item, otherwise the off hand; it
		// is stored by enum name so it can be read back as text.
		class_1268 chargeHand = player.method_6047().method_7909() instanceof SaiyanAscensionGuiItem ? class_1268.field_5808 : class_1268.field_5810;
		nbt.method_10556("AttackCharging", true);
		nbt.method_10544("AttackChargeStart", world.method_8510());
		nbt.method_10582("AttackChargeHand", chargeHand.name());
		// Only form 4 records the starting height.
		if (form == 4) {
			nbt.method_10549("LegendaryAscendStartY", player.method_23318());
		}
		player.method_6019(chargeHand);
		world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), SaiyanAscensionGui.ABILITY_CHARGE_SOUND, class_3419.field_15248, 0.35F + (form * 0.03F), 0.88F + (form * 0.06F));
		world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), form == 7 ? SaiyanAscensionGui.ULTRA_HAKAI_SOUND : SaiyanAscensionGui.FORM_AURA_SOUND, class_3419.field_15248, 0.22F + (form * 0.03F), Math.max(0.55F, 1.08F - (form * 0.04F)));
		serverWorld.method_14199(getFormDust(form), player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), 36, 0.8D, 0.9D, 0.8D, 0.04D);
		serverWorld.method_14199(class_2398.field_17909, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), 2, 0.2D, 0.2D, 0.2D, 0.0D);
		player.method_7353(class_2561.method_43470("\u00A77Charging power..."), true);
	}

	public static void setForcedThirdPerson(class_1657 player, boolean enabled) {
		class_1799 stack = findSaiyanItem(player);
		if (stack.method_7960()) {
			return;
		}
		stack.method_7948().method_10556("ForcedThirdPersonView", enabled);
	}

	/**
	 * Returns false when no item is found, so players without the item are never forced into third
	 * person.
	 */
	public static boolean shouldForceThirdPerson(class_1657 player) {
		class_1799 stack = findSaiyanItem(player);
		return !stack.method_7960() && stack.method_7948().method_10577("ForcedThirdPersonView");
	}

	private static void executeLegendaryBurst(class_1657 player, class_3218 world, int chargeTicks) {
		// Seconds of charge at 20 ticks per second; 60 ticks gives 3.0 seconds.
		double heldSeconds = Math.max(0.0D, chargeTicks / 20.0D);
		float chargeScale = getEndlessChargeScale(chargeTicks);
		float damage = getQuadraticAbilityDamage(420.0F, chargeTicks);
		triggerAbilityOverlay(player, 0x42FF6B, 56);
		world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), SaiyanAscensionGui.ABILITY_CAST_SOUND, class_3419.field_15248, 1.15F, 0.72F);
		world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), SaiyanAscensionGui.ABILITY_EXPLOSION_SOUND, class_3419.field_15248, 1.20F, 0.68F);
		class_243 center = player.method_19538().method_1031(0.0D, 1.2D, 0.0D);
		// Blast radius grows 0.56 per tick and caps at 160; 100 ticks gives 78 + 56 = 134, and the
		// cap is reached after about 146 ticks.
		double radius = Math.min(160.0D, 78.0D + (chargeTicks * 0.56D));
		// Shard count grows one per two ticks up to 220; 100 ticks gives 134 shards.
		int shards = Math.min(220, 84 + (chargeTicks / 2));
		class_2390 greenOuter = new class_2390(new Vector3f(0.12F, 0.92F, 0.18F), 4.4F);
		class_2390 greenInner = new class_2390(new Vector3f(0.82F, 1.0F, 0.72F), 2.8F);
		triggerReleaseFlash(world, player, center, 0x42FF6B, 48);
		spawnHighDetailDetonation(world, center, greenOuter, greenInner, 18.0D + (heldSeconds * 1.8D), 10.0D + (heldSeconds * 1.2D), 1.8D);
		world.method_14199(greenOuter, center.field_1352, center.field_1351, center.field_1350, 520, 4.2D, 3.5D, 4.2D, 0.12D);
		world.method_14199(greenInner, center.field_1352, center.field_1351, center.field_1350, 260, 2.8D, 2.4D, 2.8D, 0.08D);
		world.method_14199(class_2398.field_17909, center.field_1352, center.field_1351, center.field_1350, 46, 1.2D, 1.5D, 1.2D, 0.0D);
		spawnHeavenlySheet(world, center, Math.min(120.0D, radius * 0.92D), center.field_1351 + 20.0D + (heldSeconds * 2.0D), greenInner, greenOuter);
		// Shards spread evenly over a sphere around the center
		for (int i = 0; i < shards; i++) {
			double theta = Math.PI * 2D * i / shards;
			// Stepping cos(phi) evenly from near 1 to near -1, with the half-step offset keeping
			// the poles out, spreads points evenly by area rather than bunching them at the poles.
			double phi = Math.acos(1D - 2D * ((i + 0.5D) / shards));
			class_243 dir = new class_243(Math.cos(theta) * Math.sin(phi), Math.cos(phi), Math.sin(theta) * Math.sin(phi));
			class_243 end = center.method_1019(dir.method_1021(radius));
			spawnLinkLine(world, center, end, greenOuter, 0.10D);
			world.method_14199(greenInner, end.field_1352, end.field_1351, end.field_1350, 10, 0.45D, 0.45D, 0.45D, 0.03D);
			if (i % 5 == 0) {
				world.method_14199(class_2398.field_17909, end.field_1352, end.field_1351, end.field_1350, 1, 0.08D, 0.08D, 0.08D, 0.0D);
			}
		}
		blastEntities(world, player, center, radius, damage, 26.0D + (heldSeconds * 1.2D), true);
		// Crater sizes grow with charge but stop at fixed caps: the first argument reaches 64
		// after 104 ticks and the second 110 after 186 ticks.
		carveMegaCrater(world, center, 38 + Math.min(26, chargeTicks / 4), 48 + Math.min(62, chargeTicks / 3), player);
		crushTerrainPulse(world, center, 26 + Math.min(30, chargeTicks / 14), player);
		evaporateTerrainBurst(world, center, greenInner, 10.0D + Math.min(14.0D, chargeScale * 0.7D), true);
		player.method_7357().method_7906(SaiyanAscensionGui.SaiyanAscensionGui_ITEM, 100);
		player.method_7353(class_2561.method_43470("\u00A7a\u00A7lWORLD RENDING OMEGA BLASTER!!!"), true);
	}

	private static void executeBlueEvolutionBeam(class_1657 player, class_3218 world, int chargeTicks) {
		float chargeScale = getEndlessChargeScale(chargeTicks);
		float damage = getQuadraticAbilityDamage(520.0F, chargeTicks);
		double heldSeconds = Math.max(0.0D, chargeTicks / 20.0D);
		triggerAbilityOverlay(player, 0xF6D94E, 56);
		world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), SaiyanAscensionGui.ABILITY_CAST_SOUND, class_3419.field_15248, 1.25F, 0.72F);
		world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), SaiyanAscensionGui.ABILITY_EXPLOSION_SOUND, class_3419.field_15248, 1.10F, 0.78F);
		class_243 lookVec = player.method_5828(1.0F).method_1029();
		// The beam starts 1.15 blocks along the normalized look direction from chest height, so it
		// appears in front of the player rather than inside the body.
		class_243 origin = player.method_19538().method_1031(0.0D, 1.25D, 0.0D).method_1019(lookVec.method_1021(1.15D));
		// Range starts at 200 and adds one block per two ticks, capped at 24 extra, so the beam
		// never reaches past 224.
		double maxRange = Math.min(224.0D, 200.0D + Math.min(24.0D, chargeTicks / 2.0D));
		class_243 impactPos = getAbilityImpactPos(world, player, origin, lookVec, maxRange);
		// The beam stops at whichever is nearer, the impact point or the maximum range, so visuals
		// and damage never extend past what was hit.
		double actualRange = Math.min(maxRange, origin.method_1022(impactPos));
		class_2390 coreDust = new class_2390(new Vector3f(1.0F, 0.96F, 0.30F), 4.2F + (chargeScale * 0.65F));
		class_2390 shellDust = new class_2390(new Vector3f(1.0F, 0.80F, 0.08F), 5.6F + (chargeScale * 0.80F));
		spawnBeamChargeField(world, origin, 5.0D + (heldSeconds * 0.4D), coreDust, shellDust);
		spawnBeamVisual(world, origin, lookVec, actualRange, coreDust, shellDust, chargeScale + 5.0F);
		spawnFinalFlashShockSleeve(world, origin, lookVec, actualRange, chargeScale);
		class_243 endPos = impactPos;
		spawnBeamImpact(world, endPos, shellDust, chargeScale + 4.2F, true);
		spawnHighDetailDetonation(world, endPos, shellDust, coreDust, 20.0D + (heldSeconds * 1.6D), 11.0D + heldSeconds, 2.0D);
		damageBeam(world, player, origin, lookVec, actualRange, 34.0D + Math.min(68.0D, chargeScale * 1.9D), damage, 28.0D + Math.min(44.0D, chargeScale * 1.35D));
		shredBeamPath(world, player, origin, lookVec, actualRange, 12 + Math.min(12, chargeTicks / 28), 9 + Math.min(11, chargeTicks / 40));
		carveMegaCrater(world, endPos, 44 + Math.min(20, chargeTicks / 6), 58 + Math.min(70, chargeTicks / 5), player);
		crushTerrainPulse(world, endPos, 30 + Math.min(26, chargeTicks / 16), player);
		evaporateTerrainBurst(world, endPos, shellDust, 12.0D + Math.min(20.0D, chargeScale * 0.7D), true);
		player.method_7357().method_7906(SaiyanAscensionGui.SaiyanAscensionGui_ITEM, 70);
		player.method_7353(class_2561.method_43470("\u00A76\u00A7lFINAL FLASH!!!"), true);
	}

	public static void releaseAttack(class_1657 player) {
		int form = getActiveForm(player);
		if (form <= 0) {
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
		if (!nbt.method_10577("AttackCharging")) {
			return;
		}
		// A release during cooldown drops the stored charge; without clearing here the next begin
		// call would return early on the AttackCharging check and never start.
		if (player.method_7357().method_7904(SaiyanAscensionGui.SaiyanAscensionGui_ITEM)) {
			clearCharge(nbt);
			return;
		}
		// Charge length is game ticks since the stored start, clamped at 0 so a start tick later
		// than now (for example a stale value) never yields negative charge.
		int chargeTicks = Math.max(0, (int) (world.method_8510() - nbt.method_10537("AttackChargeStart")));
		// The charge flag is cleared before the ability runs, so an exception inside the switch
		// still leaves the item ready to charge again instead of stuck charging.
		clearCharge(nbt);
		try {
			switch (form) {
				case 1 -> executeKamehameha(player, serverWorld, getChargeScale(chargeTicks));
				case 2 -> executeHakai(player, serverWorld, chargeTicks);
				case 3 -> executeSpiritBomb(player, serverWorld, chargeTicks);
				case 4 -> executeLegendaryBurst(player, serverWorld, chargeTicks);
				case 5 -> executeBlueEvolutionBeam(player, serverWorld, chargeTicks);
				case 6 -> executeOmegaSpiritBomb(player, serverWorld, chargeTicks);
				case 7 -> executeUltraEgoHakai(player, serverWorld, chargeTicks);
				case 8 -> executeOmniKingJudgment(player, serverWorld, chargeTicks);
				default -> {
				}
			}
			// XP is awarded only after the switch returns normally; forms outside 1..8 fall to the
			// empty default and still earn at least 2 XP.
			addSaiyanXp(player, stack, Math.max(2, form * 3), "Ability used");
		} catch (Exception exception) {
			SaiyanAscensionGui.LOGGER.error("Saiyan ability failed for form {}", form, exception);
			player.method_7353(class_2561.method_43470("\u00A7cYour power surged too hard. The ability was safely cancelled."), true);
		}
	}

	private static void executeKamehameha(class_1657 player, class_3218 world, float chargeScale) {
		triggerAbilityOverlay(player, 0x3EB9FF, 36);
		world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), SaiyanAscensionGui.ABILITY_CAST_SOUND, class_3419.field_15248, 0.9F, 1.05F);
		world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), SaiyanAscensionGui.ABILITY_EXPLOSION_SOUND, class_3419.field_15248, 0.85F, 1.22F);
		class_243 eyePos = player.method_33571();
		class_243 lookVec = player.method_5828(1.0F);
		// Range is 120 plus 12 per unit of charge scale, with the scale capped at 8, giving at
		// most 216; the outer 224 cap is never reached here.
		double maxRange = Math.min(224.0D, 120.0D + (12.0D * Math.min(chargeScale, 8.0F)));
		class_243 impactPos = getAbilityImpactPos(world, player, eyePos, lookVec, maxRange);
		double actualRange = Math.min(maxRange, eyePos.method_1022(impactPos));
		class_2390 coreDust = new class_2390(new Vector3f(0.85F, 0.97F, 1.0F), 2.4F + (chargeScale * 0.8F));
		class_2390 shellDust = new class_2390(new Vector3f(0.10F, 0.70F, 1.0F), 3.1F + (chargeScale * 1.0F));
		spawnBeamChargeField(world, getOffsetHandPos(player, false, 0.38D, 1.15D, 0.62D), 2.8D + (chargeScale * 0.35D), coreDust, shellDust);
		spawnBeamVisual(world, getOffsetHandPos(player, false, 0.38D, 1.15D, 0.62D), lookVec, actualRange, coreDust, shellDust, chargeScale + 2.0F);
		class_243 endPos = impactPos;
		spawnBeamImpact(world, endPos, shellDust, chargeScale + 1.4F, chargeScale >= 1.9F);
		spawnHighDetailDetonation(world, endPos, shellDust, coreDust, 10.0D + (chargeScale * 1.2D), 6.0D + (chargeScale * 0.9D), 1.4D);
		// Terrain is carved only at charge scale 1.6 or more; weaker shots damage and show
		// particles but leave the ground intact.
		if (chargeScale >= 1.6F) {
			carveMegaCrater(world, endPos, 18 + Math.min(26, (int) (chargeScale * 3.8F)), 26 + Math.min(38, (int) (chargeScale * 5.0F)), player);
			crushTerrainPulse(world, endPos, 10 + Math.min(14, (int) (chargeScale * 1.8F)), player);
		}
		// Damage is traced from the eye while the visual starts at the hand offset, so the drawn
		// beam and the hit line are not exactly the same line.
		damageBeam(world, player, eyePos, lookVec, actualRange, 8.5D + Math.min(18.0D, chargeScale * 2.0D), getScaledAbilityDamage(chargeScale, 70.0F), 6.0D + Math.min(12.0D, chargeScale * 1.5D));
		evaporateTerrainBurst(world, endPos, shellDust, 5.0D + Math.min(10.0D, chargeScale * 1.5D), true);
		player.method_7357().method_7906(SaiyanAscensionGui.SaiyanAscensionGui_ITEM, 35);
		player.method_7353(class_2561.method_43470(chargeScale >= 1.9F
				? "\u00A7b\u00A7lFULL POWER KAMEHAMEHA!!!"
				: "\u00A7b\u00A7lCOSMIC KAMEHAMEHA!!!"), true);
	}

	private static void spawnBeamVisual(class_3218 world, class_243 origin, class_243 direction, double range, class_2390 coreDust,
			class_2390 shellDust, float chargeScale) {
		// One segment per two blocks, clamped to 16..96; a 50-block beam gives 25 segments and
		// anything over 190 blocks gives 96.
		int segments = Math.max(16, Math.min(96, (int) Math.ceil(range / 2.0D)));
		// The loop runs through segments inclusive, so particles land at both the origin and the
		// exact end point.
		for (int i = 0; i <= segments; i++) {
			double progress = i / (double) segments;
			class_243 point = origin.method_1019(direction.method_1021(range * progress));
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

}
