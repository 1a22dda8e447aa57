package evbenex.item;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1656;
import net.minecraft.class_1657;
import net.minecraft.class_1674;
import net.minecraft.class_1680;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import org.joml.Vector3f;

import evbenex.SaiyanAscensionGui;

public class SaiyanAscensionGuiItem extends class_1792 {
	/**
	 * Ki is stored per form on the stack, so charging only refills the pool of the form passed in.
	 */
	private static void updateKiCharging(class_1657 player, class_1799 stack, int form) {
		// Form 8 never charges ki here, even with the KiCharging flag set.
		if (form == 8) return;
		boolean charging = stack.method_7948().method_10577("KiCharging");
		if (!charging) return;
		// Adds a tenth of the per-second recharge each call, but never less than 1, so a form
		// whose rate is under 10 still gains ki. For example, a rate of 25 gives 2 per call, and a
		// rate of 7 gives 1.
		int next = getKi(stack, form) + Math.max(1, getKiRechargePerSecond(form) / 10);
		setKi(stack, form, next);
		// The effect lasts 12 ticks, so it must be reapplied on every charging call or it drops
		// off shortly after charging stops.
		player.method_6092(new class_1293(class_1294.field_5909, 12, 2, false, false, true));
	}

	/**
	 * Only sets the flag on the found item. Ki is actually added by updateKiCharging, which reads
	 * this flag.
	 */
	public static void setKiCharging(class_1657 player, boolean charging) {
		class_1799 stack = findSaiyanItem(player);
		if (stack.method_7960()) return;
		stack.method_7948().method_10556("KiCharging", charging);
	}

	public static void tryFireMeleeKiBlast(class_1657 player, class_1799 stack) {
		if (!(player instanceof class_3222 serverPlayer)) return;
		if (stack.method_7960() || !(stack.method_7909() instanceof SaiyanAscensionGuiItem)) return;
		int form = stack.method_7948().method_10550("Form");
		long now = player.method_37908().method_8510();
		class_2487 nbt = stack.method_7948();
		// Holds a 4-tick gap between melee blasts by world time. A stack without the tag reads 0,
		// so the first blast is never blocked.
		if (now - nbt.method_10537("LastBasicKiBlastTick") < 4) return;
		nbt.method_10544("LastBasicKiBlastTick", now);

		class_243 look = player.method_5828(1.0F).method_1029();
		class_243 spawnPos = player.method_33571().method_1019(look.method_1021(0.9));
		class_1680 blast = new class_1680(player.method_37908(), player);
		blast.method_5814(spawnPos.field_1352, spawnPos.field_1351, spawnPos.field_1350);
		blast.method_7485(look.field_1352, look.field_1351, look.field_1350, 2.1F, 0.02F);
		blast.method_5875(true);
		blast.method_16940(new class_1799(class_1802.field_8543));
		blast.method_5665(class_2561.method_43470("ki_blast"));
		player.method_37908().method_8649(blast);

		if (player.method_37908() instanceof class_3218 serverWorld) {
			serverWorld.method_14199(getKiBlastDust(form), spawnPos.field_1352, spawnPos.field_1351, spawnPos.field_1350, 8, 0.09D, 0.09D, 0.09D, 0.002D);
			serverWorld.method_14199(class_2398.field_17909, spawnPos.field_1352, spawnPos.field_1351, spawnPos.field_1350, 1, 0.02D, 0.02D, 0.02D, 0.0D);
		}
		// Multiplying the velocity by 1.0 leaves the speed set above unchanged.
		blast.method_18799(blast.method_18798().method_1021(1.0D));

	}

	public static void fireKeyboundKiBlast(class_1657 player) {
		if (!(player instanceof class_3222)) return;
		class_1799 stack = findSaiyanItem(player);
		if (stack.method_7960()) return;

		int form = stack.method_7948().method_10550("Form");
		// Form 0 or below has no keybound blast. The player gets an action-bar message instead,
		// and no ki or cooldown is spent.
		if (form <= 0) {
			player.method_7353(class_2561.method_43470("§7You need an active Saiyan form to fire a Ki Blast."), true);
			return;
		}
		// The item cooldown set at the end of this method blocks firing while it is active.
		if (player.method_7357().method_7904(SaiyanAscensionGui.SaiyanAscensionGui_ITEM)) return;

		class_2487 nbt = stack.method_7948();
		long now = player.method_37908().method_8510();
		// A separate 3-tick gap keeps this tag apart from the melee blast timestamp, so the two
		// kinds of blast don't throttle each other.
		if (now - nbt.method_10537("LastKeyboundKiBlastTick") < 3) return;
		// The timestamp and XP come only after ki is paid, so a failed payment leaves no trace on
		// the stack.
		if (!consumeKi(player, 1, true)) return;
		addSaiyanXp(player, stack, 1, "Ki blast fired");
		nbt.method_10544("LastKeyboundKiBlastTick", now);

		// The cast is sound because the class_3222 check above means this runs on the server side.
		class_3218 world = (class_3218) player.method_37908();
		class_243 look = player.method_5828(1.0F).method_1029();
		class_243 handPos = getOffsetHandPos(player, false, 0.48D, 1.42D, 0.36D);
		class_243 spawnPos = handPos.method_1019(look.method_1021(0.38D));
		class_2390 shellDust = getKiBlastDust(form);
		class_2390 coreDust = getKiBlastCoreDust(form);
		class_2394 accentParticle = getKiBlastAccentParticle(form);
		double visualRadius = getKeyboundKiBlastVisualRadius(form);
		double trailRadius = 0.16D + visualRadius * 0.22D;
		// Trail length grows with form, for example form 3 gives 20 + 12 = 32 steps.
		int travelSteps = 20 + form * 4;

		spawnDenseKiBlastMuzzle(world, player, spawnPos, shellDust, coreDust, accentParticle, visualRadius);

		class_1674 blast = new class_1674(world, player, look.field_1352, look.field_1351, look.field_1350, 0);
		blast.method_5814(spawnPos.field_1352, spawnPos.field_1351, spawnPos.field_1350);
		blast.method_5875(true);
		blast.method_18799(look.method_1021(2.1D + form * 0.14D));
		blast.method_5665(class_2561.method_43470("keybound_ki_blast_" + form));
		world.method_8649(blast);

		// The visual trail ends at a fixed distance, 8.5 + 1.5 per form, for example 13 blocks at
		// form 3. It does not follow the spawned projectile.
		class_243 end = spawnPos.method_1019(look.method_1021(8.5D + form * 1.5D));
		spawnThrownChargeBall(world, spawnPos, end, shellDust, coreDust, trailRadius, travelSteps, accentParticle, true);
		world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
			form == 7 ? SaiyanAscensionGui.ULTRA_HAKAI_SOUND : SaiyanAscensionGui.ABILITY_CAST_SOUND,
			class_3419.field_15248, 0.36F + form * 0.05F, 1.45F - form * 0.05F);
		world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
			SaiyanAscensionGui.ABILITY_EXPLOSION_SOUND, class_3419.field_15248, 0.14F + form * 0.03F, 1.28F - form * 0.03F);

		// Damage, terrain and particles land at this computed point at once, on the same call.
		// They don't wait for the fireball entity to hit.
		class_243 impactPos = getAbilityImpactPos(world, player, spawnPos, look, 18.0D + form * 4.0D);
		spawnDenseKiBlastImpact(world, impactPos, shellDust, coreDust, accentParticle, visualRadius, form);
		blastEntities(world, player, impactPos, getKeyboundKiBlastExplosionRadius(form), getKeyboundKiBlastDamage(form), 0.9D + form * 0.18D, false);
		crushTerrainPulse(world, impactPos, getKeyboundKiBlastTerrainRadius(form), player);
		evaporateTerrainBurst(world, impactPos, shellDust, 1.3D + form * 0.35D, false);
		// The cooldown drops by one tick for every two forms and never goes below 2. Form 0–1
		// gives 7, form 4 gives 5, and forms 8 and up give 3.
		player.method_7357().method_7906(SaiyanAscensionGui.SaiyanAscensionGui_ITEM, Math.max(2, 7 - Math.min(4, form / 2)));
	}

	/**
	 * Form values outside 1–8 fall back to plain white with the smallest size.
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

	private static class_2394 getKiBlastAccentParticle(int form) {
		return switch (form) {
			case 5 -> class_2398.field_29644;
			case 6, 8 -> class_2398.field_11207;
			case 7 -> class_2398.field_11216;
			default -> class_2398.field_17909;
		};
	}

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
	 * Damage scales with form, unlike getBasicKiBlastDamage, which has its own table starting at
	 * form 0.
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
	 * Zero for forms outside 1–8, so the terrain pulse gets a zero radius.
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

	private static void spawnDenseKiBlastMuzzle(class_3218 world, class_1657 player, class_243 center, class_2390 shellDust, class_2390 coreDust, class_2394 accentParticle, double radius) {
		// Seeding the shell rotation with world time makes it turn between casts. The core spins
		// the other way because of the negative factor.
		spawnBallShell(world, center.field_1352, center.field_1351, center.field_1350, radius, shellDust, 34, world.method_8510() * 0.18D);
		spawnBallShell(world, center.field_1352, center.field_1351, center.field_1350, radius * 0.72D, coreDust, 24, world.method_8510() * -0.22D);
		world.method_14199(shellDust, center.field_1352, center.field_1351, center.field_1350, 22, radius * 0.18D, radius * 0.18D, radius * 0.18D, 0.003D);
		world.method_14199(coreDust, center.field_1352, center.field_1351, center.field_1350, 14, radius * 0.10D, radius * 0.10D, radius * 0.10D, 0.002D);
		world.method_14199(accentParticle, center.field_1352, center.field_1351, center.field_1350, 5, radius * 0.12D, radius * 0.12D, radius * 0.12D, 0.001D);
		class_243 wrist = getOffsetHandPos(player, false, 0.38D, 1.34D, 0.18D);
		spawnLinkLine(world, wrist, center, coreDust, 0.015D);
	}

	private static void spawnDenseKiBlastImpact(class_3218 world, class_243 center, class_2390 shellDust, class_2390 coreDust, class_2394 accentParticle, double radius, int form) {
		spawnHighDetailDetonation(world, center, shellDust, coreDust, 1.4D + form * 0.32D, 1.4D + form * 0.2D, 1.1D + form * 0.05D);
		spawnBallShell(world, center.field_1352, center.field_1351, center.field_1350, radius * 1.8D, shellDust, 30, world.method_8510() * 0.10D);
		world.method_14199(shellDust, center.field_1352, center.field_1351, center.field_1350, 26 + form * 4, radius * 0.75D, radius * 0.75D, radius * 0.75D, 0.015D);
		world.method_14199(coreDust, center.field_1352, center.field_1351, center.field_1350, 18 + form * 3, radius * 0.5D, radius * 0.5D, radius * 0.5D, 0.01D);
		world.method_14199(accentParticle, center.field_1352, center.field_1351, center.field_1350, 6 + form, radius * 0.35D, radius * 0.35D, radius * 0.35D, 0.001D);
		// Form 8 adds an extra gold burst on top of its own colours.
		if (form == 8) {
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
	 * Runs only on the server. Each item is given only when the inventory holds none of it, so
	 * calling this again does not duplicate items.
	 */
	public static void giveStarterItems(class_1657 player) {
		if (player.method_37908().field_9236) {
			return;
		}

		boolean hasAscension = false;
		boolean hasScouter = false;
		for (int i = 0; i < player.method_31548().method_5439(); i++) {
			class_1799 inv = player.method_31548().method_5438(i);
			if (inv.method_31574(SaiyanAscensionGui.SaiyanAscensionGui_ITEM)) {
				hasAscension = true;
			}
			if (inv.method_31574(SaiyanAscensionGui.SAIYAN_XP_SCOUTER_ITEM)) {
				hasScouter = true;
			}
		}

		if (!hasAscension) {
			player.method_31548().method_7394(new class_1799(SaiyanAscensionGui.SaiyanAscensionGui_ITEM));
		}

		if (!hasScouter) {
			player.method_31548().method_7394(new class_1799(SaiyanAscensionGui.SAIYAN_XP_SCOUTER_ITEM));
		}
	}

	private static void evaporateTerrainBurst(class_3218 world, class_243 center, class_2390 dust, double radius, boolean includeSteam) {
		// Particle counts are capped so a large radius can't flood the packet. For example, a
		// radius of 3 gives 18 + 12 = 30 dust, and a radius of 20 is capped at 64.
		int particleCount = Math.min(64, 18 + (int) (radius * 4.0D));
		world.method_14199(dust, center.field_1352, center.field_1351, center.field_1350, particleCount, radius * 0.5D, radius * 0.35D, radius * 0.5D, 0.03D);
		world.method_14199(class_2398.field_11204, center.field_1352, center.field_1351, center.field_1350, Math.min(40, 12 + (int) (radius * 3.0D)), radius * 0.4D, radius * 0.25D, radius * 0.4D, 0.02D);
		if (includeSteam) {
			world.method_14199(class_2398.field_17430, center.field_1352, center.field_1351, center.field_1350, Math.min(32, 10 + (int) (radius * 2.0D)), radius * 0.3D, radius * 0.2D, radius * 0.3D, 0.015D);
		}
	}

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

	private static void spawnFallingJudgmentRain(class_3218 world, double x, double z, double topY, double bottomY, class_2390 white, class_2390 accent) {
		int streaks = 48;
		// The column is at least 10 blocks tall, even when topY is below or near bottomY.
		double height = Math.max(10.0D, topY - bottomY);
		for (int i = 0; i < streaks; i++) {
			// Spreads the streaks evenly from topY (i = 0) down to topY − height (the last i).
			double progress = (double) i / Math.max(1, streaks - 1);
			double startY = topY - progress * height;
			world.method_14199(white, x, startY, z, 18, 0.65D, 1.2D, 0.65D, 0.08D);
			// The accent is kept at least 1.5 above the bottom so it doesn't sink into the ground.
			world.method_14199(accent, x, Math.max(bottomY + 1.5D, startY - 1.5D), z, 12, 0.45D, 0.9D, 0.45D, 0.04D);
			if (i % 4 == 0) {
				world.method_14199(class_2398.field_11207, x, startY, z, 4, 0.18D, 0.8D, 0.18D, 0.03D);
			}
		}
		world.method_14199(class_2398.field_11207, x, bottomY + 1.0D, z, 20, 0.7D, 2.0D, 0.7D, 0.03D);
		world.method_14199(class_2398.field_17909, x, bottomY + 0.8D, z, 2, 0.20D, 0.60D, 0.20D, 0.0D);
	}

	public static void setOmniCreativeAccess(class_1657 player, boolean active) {
		// Creative and spectator players are left alone, so their real abilities are never saved
		// or restored here.
		if (player.method_7337() || player.method_7325()) {
			return;
		}

		class_1799 stack = findSaiyanItem(player);
		if (stack.method_7960()) {
			return;
		}

		class_2487 nbt = stack.method_7948();
		class_1656 abilities = player.method_31549();
		boolean alreadyActive = nbt.method_10577("OmniCreativeAccessActive");
		if (active) {
			// The prior mode is saved only on the first activation. A repeat call would otherwise
			// save the already-forced true and lose the real value.
			if (!alreadyActive) {
				nbt.method_10556("SavedCreativeMode", abilities.field_7477);
			}
			abilities.field_7477 = true;
			nbt.method_10556("OmniCreativeAccessActive", true);
		} else if (alreadyActive) {
			abilities.field_7477 = nbt.method_10577("SavedCreativeMode");
			nbt.method_10556("OmniCreativeAccessActive", false);
		}
		// Sends the changed abilities to the client.
		player.method_7355();
	}

	public static boolean canUltraInstinctBreak(class_2680 state) {
		class_2248 block = state.method_26204();
		// Only the block compared here can be broken by this path.
		return block == class_2246.field_9987;
	}

	private static void awardBlockDestructionXp(class_1657 player, class_1799 stack, int brokenBlocks) {
		if (player == null || stack.method_7960() || brokenBlocks <= 0 || player.method_7337()) {
			return;
		}

		// Each broken block is worth 0.05 XP, so 40 blocks give 2 XP.
		double xpGain = brokenBlocks * 0.05D;
		addSaiyanXp(player, stack, xpGain, "Terrain destroyed");
	}

	public static boolean tryMineUltraInstinctBedrock(class_1657 player, class_2338 pos) {
		// Only form 6 can mine this way, and only on the server.
		if (getActiveForm(player) != 6 || player.method_37908().field_9236) {
			return false;
		}
		if (!(player.method_37908() instanceof class_3218 serverWorld)) {
			return false;
		}

		class_2680 state = serverWorld.method_8320(pos);
		if (!canUltraInstinctBreak(state)) {
			return false;
		}

		// The block is removed with no drops. One item is then given instead, and it is dropped at
		// the player when the inventory is full.
		serverWorld.method_8651(pos, false, player);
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

	public static int getCurrentOverlayColor(class_1657 player) {
		class_1799 stack = findSaiyanItem(player);
		if (stack.method_7960()) return 0;
		class_2487 nbt = stack.method_7948();
		long expire = nbt.method_10537("AbilityOverlayExpire");
		// While an ability overlay is still running, its colour takes priority over the form
		// colour.
		if (expire > player.method_37908().method_8510()) return nbt.method_10550("AbilityOverlayColor");
		int form = nbt.method_10550("Form");
		return form > 0 ? getFormOverlayColor(form) : 0;
	}

	public static int getCurrentOverlayAlpha(class_1657 player) {
		class_1799 stack = findSaiyanItem(player);
		if (stack.method_7960()) return 0;
		class_2487 nbt = stack.method_7948();
		long remaining = nbt.method_10537("AbilityOverlayExpire") - player.method_37908().method_8510();
		// Alpha fades with the ticks left, starting at 16 and capped at 50. For example, 10 ticks
		// left gives 26, and 40 ticks left gives 50.
		if (remaining > 0L) return Math.min(50, 16 + (int) remaining);
		int form = nbt.method_10550("Form");
		return form > 0 ? getFormOverlayAlpha(form) : 0;
	}

	private static void triggerAbilityOverlay(class_1657 player, int color, int durationTicks) {
		class_1799 stack = findSaiyanItem(player);
		if (stack.method_7960()) return;
		class_2487 nbt = stack.method_7948();
		nbt.method_10569("AbilityOverlayColor", color);
		nbt.method_10544("AbilityOverlayExpire", player.method_37908().method_8510() + durationTicks);
	}

	private static void clearAbilityOverlay(class_1657 player) {
		class_1799 stack = findSaiyanItem(player);
		if (stack.method_7960()) return;
		class_2487 nbt = stack.method_7948();
		nbt.method_10569("AbilityOverlayColor", 0);
		// Setting the expiry to 0 makes it fall in the past, so the overlay getters return to the
		// form values straight away.
		nbt.method_10544("AbilityOverlayExpire", 0L);
	}
}
