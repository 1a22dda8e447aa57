package evbenex.item;

import java.util.List;
import java.util.Locale;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1510;
import net.minecraft.class_1528;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import net.minecraft.class_3481;

import evbenex.SaiyanAscensionGui;

public class SaiyanAscensionGuiItem extends class_1792 {

	private static void blastEntities(class_3218 world, class_1657 player, class_243 center, double radius, float maxDamage, double knockback, boolean fire) {
		class_1799 stack = findSaiyanItem(player);
		class_238 area = new class_238(center.field_1352 - radius, center.field_1351 - radius, center.field_1350 - radius, center.field_1352 + radius, center.field_1351 + radius, center.field_1350 + radius);
		List<class_1309> entities = world.method_8390(class_1309.class, area, e -> e != player);
		int affected = 0;
		for (class_1309 entity : entities) {
			// At most 48 living entities are processed per blast, counted only among those
			// actually inside the sphere, so large crowds cannot stall the tick.
			if (affected >= 48) {
				break;
			}
			double dist = entity.method_19538().method_1022(center);
			if (dist <= radius) {
				// Damage falls off linearly with distance but is floored at a quarter of
				// maxDamage; dividing by radius*1.15 keeps entities at the edge above zero.
				// Example: maxDamage 20, radius 10, dist 10 gives 20*(1-10/11.5)=2.6, so the 5.0
				// floor applies.
				float damage = (float) Math.max(maxDamage * (1.0 - (dist / (radius * 1.15))), maxDamage * 0.25F);
				// Liveness is captured before the hit so kill XP is awarded only when this blast
				// caused the death, not for entities already dead.
				boolean wasAlive = entity.method_5805();
				entity.method_5643(player.method_48923().method_48802(player), damage);
				class_243 dir = entity.method_19538().method_1020(center);
				// An entity sitting at the centre has a near-zero offset that cannot be
				// normalized; straight up is used as the push direction instead.
				if (dir.method_1027() < 0.01) {
					dir = new class_243(0.0, 1.0, 0.0);
				}
				dir = dir.method_1029().method_1021(knockback);
				// Horizontal push uses the scaled direction, but the vertical lift is always a
				// fixed 35% of knockback regardless of where the entity stands.
				entity.method_5762(dir.field_1352, knockback * 0.35, dir.field_1350);
				// Marks the velocity change so it is sent to clients; without it the knockback may
				// not show until the next movement update.
				entity.field_6007 = true;
				if (fire) {
					entity.method_5639(12);
				}
				if (!stack.method_7960() && wasAlive && !entity.method_5805()) {
					awardMobKillXp(player, entity);
				}
				affected++;
			}
		}
	}

	private static void hugeExplosion(class_3218 world, class_1657 player, class_243 center, float power, int terrainRadius, boolean fire) {
		// Explosion power is capped at 10 regardless of the requested power; larger values only
		// widen the terrain pulse via terrainRadius.
		world.method_8537(player, center.field_1352, center.field_1351, center.field_1350, Math.min(power, 10.0F), fire, class_1937.class_7867.field_40890);
		crushTerrainPulse(world, center, terrainRadius, player);
	}

	private static void carveMegaCrater(class_3218 world, class_243 center, int radius, int depth, class_1657 player) {
		class_1799 stack = findSaiyanItem(player);
		// Radius is capped at 64 and depth at 128, and the loops stop after 40000 broken blocks,
		// bounding the work of a single call.
		int clampedRadius = Math.min(radius, 64);
		int clampedDepth = Math.min(depth, 128);
		class_2338.class_2339 mutable = new class_2338.class_2339();
		int broken = 0;
		for (int x = -clampedRadius; x <= clampedRadius && broken < 40000; x++) {
			for (int z = -clampedRadius; z <= clampedRadius && broken < 40000; z++) {
				double horizontal = Math.sqrt(x * x + z * z);
				if (horizontal > clampedRadius) {
					continue;
				}
				double normalized = horizontal / Math.max(1.0, clampedRadius);
				// Depth follows a paraboloid: full depth at the centre, shrinking toward the rim,
				// never below 1. Example: radius 10, depth 20, horizontal 5 gives (1-0.25)*20=15
				// blocks.
				int columnDepth = Math.max(1, (int) Math.round((1.0 - normalized * normalized) * clampedDepth));
				for (int y = 0; y <= columnDepth && broken < 40000; y++) {
					mutable.method_10103((int) Math.floor(center.field_1352) + x, (int) Math.floor(center.field_1351) - y, (int) Math.floor(center.field_1350) + z);
					// Air, blocks in the checked tag, and blocks with negative hardness are
					// skipped and not counted toward the break limit.
					if (!world.method_22347(mutable) && !world.method_8320(mutable).method_26164(class_3481.field_17754) && !(world.method_8320(mutable).method_26214(world, mutable) < 0.0F)) {
						world.method_8651(mutable, false, player);
						broken++;
					}
				}
			}
		}
		awardBlockDestructionXp(player, stack, broken);
	}

	private static void crushTerrainPulse(class_3218 world, class_243 center, int radius, class_1657 player) {
		class_1799 stack = findSaiyanItem(player);
		int clampedRadius = Math.min(radius, 64);
		class_2338.class_2339 mutable = new class_2338.class_2339();
		int broken = 0;
		for (int x = -clampedRadius; x <= clampedRadius && broken < 40000; x++) {
			// The vertical half-extent is half the radius but never under 4, so small pulses still
			// reach a few blocks up and down.
			for (int y = -Math.max(4, clampedRadius / 2); y <= Math.max(4, clampedRadius / 2) && broken < 40000; y++) {
				for (int z = -clampedRadius; z <= clampedRadius && broken < 40000; z++) {
					double dist = Math.sqrt(x * x + y * y + z * z);
					if (dist > clampedRadius) {
						continue;
					}
					mutable.method_10102(center.field_1352 + x, center.field_1351 + y, center.field_1350 + z);
					// Break chance rises from 0.55 at the edge to 0.90 at the centre, giving a
					// ragged outline. Example: radius 10, dist 5 gives 0.55+0.175=0.725.
					if (!world.method_22347(mutable) && !world.method_8320(mutable).method_26164(class_3481.field_17754) && !(world.method_8320(mutable).method_26214(world, mutable) < 0.0F) && world.field_9229.method_43057() < 0.55F + (float) ((clampedRadius - dist) / Math.max(clampedRadius, 1) * 0.35F)) {
						world.method_8651(mutable, false, player);
						broken++;
					}
				}
			}
		}
		awardBlockDestructionXp(player, stack, broken);
	}

	private static class_243 findSafeTeleportPos(class_3218 world, class_243 desiredPos, class_1657 player) {
		class_2338.class_2339 mutable = new class_2338.class_2339();
		int baseX = (int) Math.floor(desiredPos.field_1352);
		int baseY = (int) Math.floor(desiredPos.field_1351);
		int baseZ = (int) Math.floor(desiredPos.field_1350);
		// In the Nether a dedicated safe-height search is tried first; a negative result falls
		// through to the generic search.
		if (world.method_27983() == class_1937.field_25180) {
			int safeY = getNetherSafeY(world, baseX, baseZ);
			if (safeY >= 0) {
				return class_243.method_24955(new class_2338(baseX, safeY, baseZ));
			}
		}
		// First look straight up to 8 blocks above the target, then widen to square rings up to 6
		// blocks out, each column also scanning 8 blocks up.
		for (int yOffset = 0; yOffset <= 8; yOffset++) {
			mutable.method_10103(baseX, baseY + yOffset, baseZ);
			if (isSafeStandingSpot(world, mutable)) {
				return class_243.method_24955(mutable).method_1031(0.0, 0.0, 0.0);
			}
		}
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
		// Last resort is the heightmap top at the base column; if that spot is still not standable
		// the result is moved up one block without rechecking.
		class_2338 fallback = world.method_8598(class_2902.class_2903.field_13203, new class_2338(baseX, world.method_31607(), baseZ));
		mutable.method_10103(fallback.method_10263(), fallback.method_10264(), fallback.method_10260());
		if (!isSafeStandingSpot(world, mutable)) {
			mutable.method_10100(0, 1, 0);
		}
		return class_243.method_24955(mutable);
	}

	private static boolean isSafeStandingSpot(class_3218 world, class_2338 pos) {
		class_2338 above = pos.method_10084();
		class_2338 below = pos.method_10074();
		// A spot is standable when it and the block above are air and the block below has a solid
		// top face.
		return world.method_8320(pos).method_26215() && world.method_8320(above).method_26215() && world.method_8320(below).method_26212(world, below);
	}

	private static void equipHair(class_1657 player, int form) {
		class_1799 helmet;
		switch (form) {
			case 1 -> helmet = boundHair(SaiyanAscensionGui.SUPER_SAIYAN_HAIR_ITEM);
			case 2 -> helmet = boundHair(SaiyanAscensionGui.SUPER_SAIYAN_GOD_HAIR_ITEM);
			case 3 -> helmet = boundHair(SaiyanAscensionGui.SUPER_SAIYAN_BLUE_HAIR_ITEM);
			case 4 -> helmet = boundHair(SaiyanAscensionGui.LEGENDARY_SUPER_SAIYAN_HAIR_ITEM);
			case 5 -> helmet = boundHair(SaiyanAscensionGui.SUPER_SAIYAN_BLUE_EVOLUTION_HAIR_ITEM);
			case 6 -> helmet = boundHair(SaiyanAscensionGui.ULTRA_INSTINCT_HAIR_ITEM);
			case 7 -> helmet = boundHair(SaiyanAscensionGui.ULTRA_EGO_HAIR_ITEM);
			case 8 -> helmet = boundHair(SaiyanAscensionGui.SUPER_SAIYAN_OF_THE_OMNI_KING_HAIR_ITEM);
			default -> helmet = class_1799.field_8037;
		}
		// Any form outside 1..8 yields an empty stack and leaves the current equipment untouched.
		if (helmet.method_7960()) {
			return;
		}
		// The tag lets unequipHair remove only hair this code placed, never a helmet the player
		// put on.
		helmet.method_7948().method_10556("SaiyanBoundHair", true);
		player.method_5673(class_1304.field_6169, helmet);
		clearBoundArmor(player, class_1304.field_6174);
		clearBoundArmor(player, class_1304.field_6172);
		clearBoundArmor(player, class_1304.field_6166);
	}

	private static class_1799 boundHair(class_1792 item) {
		class_1799 stack = new class_1799(item);
		return stack;
	}

	private static void unequipHair(class_1657 player) {
		class_1799 head = player.method_6118(class_1304.field_6169);
		// Only a head item carrying the bound-hair tag is removed; the other armour slots are
		// cleared only if tagged as bound armour.
		if (!head.method_7960() && head.method_7948().method_10577("SaiyanBoundHair")) {
			player.method_5673(class_1304.field_6169, class_1799.field_8037);
		}
		clearBoundArmor(player, class_1304.field_6174);
		clearBoundArmor(player, class_1304.field_6172);
		clearBoundArmor(player, class_1304.field_6166);
	}

	private static void clearBoundArmor(class_1657 player, class_1304 slot) {
		class_1799 stack = player.method_6118(slot);
		if (!stack.method_7960() && stack.method_7948().method_10577("SaiyanBoundArmor")) {
			player.method_5673(slot, class_1799.field_8037);
		}
	}

	/**
	 * Returns the first matching stack in inventory order, or the empty stack; all XP, form and Ki
	 * state lives in that stack's NBT.
	 */
	private static class_1799 findSaiyanItem(class_1657 player) {
		for (int i = 0; i < player.method_31548().method_5439(); i++) {
			class_1799 stack = player.method_31548().method_5438(i);
			if (stack.method_7909() instanceof SaiyanAscensionGuiItem) {
				return stack;
			}
		}
		return class_1799.field_8037;
	}

	public static int getActiveForm(class_1657 player) {
		class_1799 stack = findSaiyanItem(player);
		return stack.method_7960() ? 0 : stack.method_7948().method_10550("Form");
	}

	private static int getNextUnlockedForm(class_1657 player, class_1799 stack, int currentForm) {
		int attempts = 9;
		int candidate = currentForm;
		while (attempts-- > 0) {
			// Forms cycle 1..8 then wrap to 0, the untransformed state, which is always accepted;
			// locked forms are skipped. Nine attempts cover a full cycle.
			candidate = (candidate + 1) % 9;
			if (candidate == 0 || isFormUnlocked(player, stack, candidate)) {
				return candidate;
			}
		}
		return 0;
	}

	private static boolean isFormUnlocked(class_1657 player, class_1799 stack, int form) {
		// Creative players have every form unlocked; form 8 otherwise needs the explicit flag
		// rather than XP.
		if (player.method_7337()) {
			return true;
		}
		if (form == 0 || form == 1) {
			return true;
		}
		if (form == 8) {
			return isOmniKingUnlocked(stack);
		}
		return getTotalXp(stack) >= getRequiredXpForForm(form);
	}

	public static void awardMobKillXp(class_1657 player, class_1309 target) {
		if (player == null || target == null || player.method_7337()) {
			return;
		}
		class_1799 stack = findSaiyanItem(player);
		if (stack.method_7960()) {
			return;
		}
		int xpGain;
		if (target instanceof class_1510 || target instanceof class_1528) {
			xpGain = 150;
		} else if (target instanceof class_1588 || target instanceof class_1308 mob && mob.method_6510()) {
			xpGain = 35;
		} else {
			xpGain = 15;
		}
		addSaiyanXp(player, stack, xpGain, "Mob defeated");
	}

	private static void syncVanillaXpIntoSaiyanXp(class_1657 player, class_1799 stack) {
		if (player.method_7337()) {
			return;
		}
		class_2487 nbt = stack.method_7948();
		int currentLevel = player.field_7520;
		int lastLevel = nbt.method_10550("LastVanillaXpLevel");
		// On first sight the current level is only recorded, so levels earned before tracking
		// began are not converted.
		if (!nbt.method_10545("LastVanillaXpLevel")) {
			nbt.method_10569("LastVanillaXpLevel", currentLevel);
			return;
		}
		// Each vanilla level gained converts to 25 Saiyan XP; losing levels awards nothing but
		// resets the baseline.
		if (currentLevel > lastLevel) {
			int gainedLevels = currentLevel - lastLevel;
			double xpGain = gainedLevels * 25.0;
			addSaiyanXp(player, stack, xpGain, "Vanilla XP converted");
		}
		nbt.method_10569("LastVanillaXpLevel", currentLevel);
	}

	private static double getTotalXp(class_1799 stack) {
		class_2487 nbt = stack.method_7948();
		if (nbt.method_10545("TotalSaiyanXp")) {
			return nbt.method_10574("TotalSaiyanXp");
		} else if (nbt.method_10545("TotalSaiyanXpInt")) {
			double legacy = nbt.method_10550("TotalSaiyanXpInt");
			nbt.method_10549("TotalSaiyanXp", legacy);
			return legacy;
		}
		return 0.0;
	}

	private static void addSaiyanXp(class_1657 player, class_1799 stack, double amount, String reason) {
		// Zero or negative amounts are ignored, so XP can never decrease through this path.
		if (player == null || stack.method_7960() || player.method_7337() || amount <= 0.0) {
			return;
		}
		class_2487 nbt = stack.method_7948();
		nbt.method_10549("TotalSaiyanXp", getTotalXp(stack) + amount);
		String prefix = reason == null || reason.isBlank() ? "" : "§7" + reason + " §8• ";
		player.method_7353(class_2561.method_43470(prefix + "§a+" + formatSaiyanXp(amount) + " Saiyan XP"), true);
	}

	private static String formatSaiyanXp(double amount) {
		// Values within 0.0001 of a whole number print without decimals, e.g. 2.0 shows as "2";
		// others show two places with a fixed locale.
		if (Math.abs(amount - Math.rint(amount)) < 0.0001) {
			return Integer.toString((int) Math.rint(amount));
		}
		return String.format(Locale.ROOT, "%.2f", amount);
	}

	private static void maybeSendXpHint(class_1657 player, class_1799 stack) {
		if (player.method_7337()) {
			return;
		}
		class_2487 nbt = stack.method_7948();
		long now = player.method_37908().method_8510();
		long last = nbt.method_10537("LastXpHintTick");
		// Hints are throttled to one per 1200 ticks; a missing timestamp reads as 0, so the first
		// hint is sent immediately.
		if (now - last < 1200L) {
			return;
		}
		nbt.method_10544("LastXpHintTick", now);
		double xp = getTotalXp(stack);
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
		// Forms 1 through 7 are listed by XP; Omni King is reported separately because it is
		// unlocked by flag, not XP.
		for (int form = 1; form < 8; form++) {
			String formName = cleanFormName(FORM_NAMES[form]);
			int required = getRequiredXpForForm(form);
			boolean unlocked = isFormUnlocked(player, stack, form);
			player.method_7353(class_2561.method_43470("§e• §f" + formName + ": §a" + formatSaiyanXp(totalXp) + "/" + required + (unlocked ? " §6UNLOCKED" : " §7locked")), false);
		}
		player.method_7353(class_2561.method_43470(isOmniKingUnlocked(stack) ? "§fOmni King: §dUnlocked" : "§fOmni King: §5Locked until you use the Guide to Heavenly Ascension"), false);
	}

	private static boolean isOmniKingUnlocked(class_1799 stack) {
		return stack.method_7948().method_10577("OmniKingUnlocked");
	}

	public static boolean unlockOmniKing(class_1657 player) {
		class_1799 saiyanStack = findSaiyanItem(player);
		if (saiyanStack.method_7960()) {
			player.method_7353(class_2561.method_43470("§cYou need the Saiyan Ascension item in your inventory to record this transformation."), true);
			return false;
		}
		// Outside creative, Omni King can only be unlocked while in form 6; unlocking resets the
		// active form to 0.
		if (!player.method_7337() && getActiveForm(player) != 6) {
			player.method_7353(class_2561.method_43470("§7You must be in §fUltra Instinct§7 to unlock Omni God."), true);
			return false;
		}
		class_2487 nbt = saiyanStack.method_7948();
		nbt.method_10556("OmniKingUnlocked", true);
		nbt.method_10569("Form", 0);
		setOmniCreativeAccess(player, false);
		triggerAbilityOverlay(player, 0xFFF0A8, 80);
		player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), SaiyanAscensionGui.HEAVENLY_ASCENSION_SOUND, class_3419.field_15248, 1.0F, 1.0F);
		player.method_7353(class_2561.method_43470("§f§lSuper Saiyan of the Omni King unlocked in your ascension path!"), true);
		sendXpStatus(player, true);
		return true;
	}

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

	private static void awardPassiveFormXp(class_1657 player, class_1799 stack, int form) {
		if (player.method_7337() || form <= 0) {
			return;
		}
		class_2487 nbt = stack.method_7948();
		long now = player.method_37908().method_8510();
		long last = nbt.method_10537("LastPassiveXpTick");
		// Passive XP is 2 every 100 ticks while transformed; a zero timestamp counts as never
		// awarded.
		if (last == 0L || now - last >= 100L) {
			nbt.method_10544("LastPassiveXpTick", now);
			addSaiyanXp(player, stack, 2.0, "Transformation maintained");
		}
	}

	private static int getNextLockedNonOmniForm(class_1657 player, class_1799 stack) {
		for (int form = 2; form < 8; form++) {
			if (!isFormUnlocked(player, stack, form)) {
				return form;
			}
		}
		return -1;
	}

	private static String cleanFormName(String name) {
		return name.replace("§e", "").replace("§c", "").replace("§b", "").replace("§a", "").replace("§1", "").replace("§f", "").replace("§l", "").replace("§r", "");
	}

	private static int getMaxKiForForm(int form) {
		return switch (form) {
			case 1 -> 100;
			case 2 -> 250;
			case 3 -> 500;
			case 4 -> 1000;
			case 5 -> 1000;
			case 6 -> 5000;
			case 7 -> 8000;
			// Form 8 reports Integer.MAX_VALUE and getKi/setKi short-circuit for it, so Ki is
			// never stored or clamped for that form.
			case 8 -> Integer.MAX_VALUE; // Unlimited for Omni King
			default -> 30;
		};
	}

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

	private static int getKi(class_1799 stack, int form) {
		if (form == 8) return Integer.MAX_VALUE;
		class_2487 nbt = stack.method_7948();
		// A stack with no stored Ki starts full for the current form.
		if (!nbt.method_10545("KiValue")) nbt.method_10569("KiValue", getMaxKiForForm(form));
		return nbt.method_10550("KiValue");
	}

	private static void setKi(class_1799 stack, int form, int value) {
		if (form == 8) return;
		// Stored Ki is clamped to 0..max for the given form, so switching to a lower form trims
		// any excess on the next write.
		stack.method_7948().method_10569("KiValue", Math.max(0, Math.min(getMaxKiForForm(form), value)));
	}

	private static boolean consumeKi(class_1657 player, int amount, boolean notify) {
		int form = getActiveForm(player);
		// Form 8 and non-positive costs always succeed without touching stored Ki.
		if (form == 8 || amount <= 0) return true;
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

}
