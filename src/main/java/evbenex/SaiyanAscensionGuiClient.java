/*
 * Registers five key bindings at client start, then at the end of each client tick turns their
 * state into packets to the server. The attack and ki-charge keys report changes in held state,
 * while the teleport, dimension and ki-blast keys send one packet per press. The attack key also
 * drives handleAttackPerspective, which swaps the camera perspective and restores it on release. A
 * HUD callback draws the ki bar and, when SaiyanAscensionGuiItem reports a colour, a layered
 * gradient tint; both read per-player values from that class each frame. Startup also logs
 * renderer notes based on which mod ids are loaded and may add a one-time in-game warning.
 */
package evbenex;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_5253;
import net.minecraft.class_5498;
import org.lwjgl.glfw.GLFW;

import evbenex.item.SaiyanAscensionGuiItem;

/**
 * Client entrypoint. Registers the mod's keybindings, forwards their input to the server
 * and draws the ki bar and transformation overlay on the HUD.
 */
@Environment(EnvType.CLIENT)
public class SaiyanAscensionGuiClient implements ClientModInitializer {

    /**
     * Bindings stay null until onInitializeClient assigns them; the tick listener that reads them
     * is registered only after all five assignments.
     */
    private static class_304 ATTACK_KEY;

    private static class_304 TELEPORT_KEY;

    private static class_304 DIMENSION_KEY;

    private static class_304 KI_CHARGE_KEY;
	private static class_304 KI_BLAST_KEY;
    /**
     * Held state from the previous tick; comparing it with the current state yields the press and
     * release edges. It updates even while method_1562() is null, so an edge that happens then is
     * dropped, not deferred.
     */
    private static boolean wasAttackHeld = false;
    private static boolean wasKiHeld = false;
    /**
     * Set once the in-game renderer warning has been shown, so it appears at most once per client
     * run.
     */
    private static boolean warnedContinuityCrash = false;
    /**
     * True while handleAttackPerspective has saved previousPerspective and still owes a restore.
     */
    private static boolean forcedPerspectiveActive = false;
    /**
     * Only meaningful while forcedPerspectiveActive is true; the first forced tick overwrites this
     * initial value.
     */
    private static class_5498 previousPerspective = class_5498.field_26664;


    @Override
    public void onInitializeClient() {
        SaiyanAscensionGui.LOGGER.info("Saiyan Ascension Gui Client Initializer loaded.");
		// Runs before the key bindings exist, so any tick listener it registers is added ahead of
		// the main one below.
		logRendererCompatibilityNotes();

		ATTACK_KEY = KeyBindingHelper.registerKeyBinding(new class_304(
			"key.saiyan_ascension_gui.attack",
			class_3675.class_307.field_1668,
			GLFW.GLFW_KEY_H,
			"category.saiyan_ascension_gui.controls"
		));

        TELEPORT_KEY = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.saiyan_ascension_gui.teleport",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_G,
            "category.saiyan_ascension_gui.controls"
        ));

        DIMENSION_KEY = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.saiyan_ascension_gui.dimension",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_J,
            "category.saiyan_ascension_gui.controls"
        ));

        KI_CHARGE_KEY = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.saiyan_ascension_gui.ki_charge",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_C,
            "category.saiyan_ascension_gui.controls"
        ));

        KI_BLAST_KEY = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.saiyan_ascension_gui.ki_blast",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_R,
            "category.saiyan_ascension_gui.controls"
        ));
        // Each tick runs in this order: perspective handling, attack edges, the ki-charge edge,
        // then drained presses for the three one-shot keys.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
			boolean attackHeld = ATTACK_KEY.method_1434();
			handleAttackPerspective(client, attackHeld);

			// The press packet goes only on the rising edge and the release packet only on the
			// falling edge, so the server gets one pair per hold rather than a packet every tick.
			if (attackHeld && !wasAttackHeld && client.method_1562() != null) {
				ClientPlayNetworking.send(SaiyanAscensionGui.ATTACK_PACKET_ID, PacketByteBufs.empty());
			}
			if (!attackHeld && wasAttackHeld && client.method_1562() != null) {
				ClientPlayNetworking.send(SaiyanAscensionGui.ATTACK_RELEASE_PACKET_ID, PacketByteBufs.empty());
			}
			wasAttackHeld = attackHeld;

            // Ki charging — send state on change so server tracks it
            boolean kiHeld = KI_CHARGE_KEY.method_1434();
            if (kiHeld != wasKiHeld && client.method_1562() != null) {
                class_2540 buf = PacketByteBufs.create();
                buf.writeBoolean(kiHeld);
                ClientPlayNetworking.send(SaiyanAscensionGui.KI_CHARGE_PACKET_ID, buf);
            }
            wasKiHeld = kiHeld;

            // Each loop pass consumes one queued press, so two presses within one tick send two
            // packets. Presses are still consumed while method_1562() is null, so they are
            // discarded rather than kept.
            while (TELEPORT_KEY.method_1436()) {
                if (client.method_1562() != null) {
                    ClientPlayNetworking.send(SaiyanAscensionGui.TELEPORT_PACKET_ID, PacketByteBufs.empty());
                }
            }
            while (DIMENSION_KEY.method_1436()) {
                if (client.method_1562() != null) {
                    ClientPlayNetworking.send(SaiyanAscensionGui.DIMENSION_PACKET_ID, PacketByteBufs.empty());
                }
            }
			while (KI_BLAST_KEY.method_1436()) {
				if (client.method_1562() != null) {
					ClientPlayNetworking.send(SaiyanAscensionGui.KI_BLAST_PACKET_ID, PacketByteBufs.empty());
				}
			}
        });

        // This callback fires every rendered frame, separately from the tick listener above.
        HudRenderCallback.EVENT.register(this::renderHudOverlay);
    }

	private static void handleAttackPerspective(class_310 client, boolean attackHeld) {
		// With no player the flag is cleared without restoring anything, so no restore is
		// attempted later for that hold.
		if (client.field_1724 == null) {
			forcedPerspectiveActive = false;
			return;
		}

		// Forcing needs both the held key and shouldForceThirdPerson for this player; if either
		// one drops, the next tick restores.
		boolean shouldForce = attackHeld && SaiyanAscensionGuiItem.shouldForceThirdPerson(client.field_1724);
		if (shouldForce) {
			// The perspective is saved only on the first forced tick, so later ticks, which
			// already see the switched value, cannot overwrite it.
			if (!forcedPerspectiveActive) {
				previousPerspective = client.field_1690.method_31044();
				forcedPerspectiveActive = true;
			}
			// Only field_26664 is replaced with field_26665. A player already in any other
			// perspective keeps it while forced, and that same value is written back afterwards.
			if (client.field_1690.method_31044() == class_5498.field_26664) {
				client.field_1690.method_31043(class_5498.field_26665);
			}
			return;
		}

		if (forcedPerspectiveActive) {
			// Restores exactly the perspective that was captured.
			client.field_1690.method_31043(previousPerspective);
			forcedPerspectiveActive = false;
		}
	}

	/**
	 * Reads three mod ids from the loader once at startup; nothing rechecks them later.
	 */
	private static void logRendererCompatibilityNotes() {
		boolean continuityLoaded = FabricLoader.getInstance().isModLoaded("continuity");
		boolean indiumLoaded = FabricLoader.getInstance().isModLoaded("indium");
		boolean sodiumLoaded = FabricLoader.getInstance().isModLoaded("sodium");

		if (continuityLoaded && !indiumLoaded) {
			SaiyanAscensionGui.LOGGER.warn(
				"Continuity is loaded without Indium. That external mod combination can cause renderer null crashes in Prism Launcher setups."
			);
			// This extra listener is registered only for the first-without-second combination. It
			// waits until client.field_1724 exists, since the message goes to that player, then
			// sends once and stays registered as a no-op.
			ClientTickEvents.END_CLIENT_TICK.register(client -> {
				if (!warnedContinuityCrash && client.field_1724 != null) {
					warnedContinuityCrash = true;
					client.field_1724.method_7353(
						class_2561.method_43470("§6Renderer warning: §eContinuity without Indium can cause the Prism entity-render crash you reported. Install Indium or disable Continuity for stable rendering."),
						false
					);
				}
			});
		}

		// Logged whenever the first mod id is present, with or without the second, and reports all
		// three flags.
		if (continuityLoaded) {
			List<String> likelyVisualSources = List.of(
				"hair armor rendering",
				"item/entity rendering",
				"connected-texture model hooks"
			);
			SaiyanAscensionGui.LOGGER.info(
				"Renderer compatibility check active. continuity={}, indium={}, sodium={}, visual_sources={}",
				continuityLoaded,
				indiumLoaded,
				sodiumLoaded,
				likelyVisualSources
			);
		}
	}

    private void renderHudOverlay(class_332 context, float tickDelta) {
        class_310 client = class_310.method_1551();
        class_1657 player = client.field_1724;
        if (player == null || client.field_1690.field_1842) return;

        // The ki bar is drawn before the colour check, so it shows even with no transformation
        // overlay; the tint drawn afterwards covers it as well.
        renderKiBar(context, client, player);

            int color = SaiyanAscensionGuiItem.getCurrentOverlayColor(player);
            int topBottomAlpha = SaiyanAscensionGuiItem.getCurrentOverlayAlpha(player);
            // A colour of 0 or an alpha of 0 or below means no overlay is drawn.
            if (color == 0 || topBottomAlpha <= 0) return;

            int width = client.method_22683().method_4486();
            int height = client.method_22683().method_4502();
            // Each derived alpha has a floor so weak overlays stay visible. A topBottomAlpha of 64
            // gives side 56, center 8, corner 52 and glow 21, while 4 gives side 8, center 1,
            // corner 6 and glow 4, several of them above the input.
            int sideAlpha = Math.max(8, topBottomAlpha - 8);
            int centerAlpha = Math.max(1, topBottomAlpha / 8);
            int cornerAlpha = Math.max(6, topBottomAlpha - 12);
            int glowAlpha = Math.max(4, topBottomAlpha / 3);

        // Edge overlays in the current transformation colour.
        context.method_25296(0, 0, width, height / 8,
                class_5253.class_5254.method_27764(topBottomAlpha, class_5253.class_5254.method_27765(color), class_5253.class_5254.method_27766(color), class_5253.class_5254.method_27767(color)),
                class_5253.class_5254.method_27764(centerAlpha, class_5253.class_5254.method_27765(color), class_5253.class_5254.method_27766(color), class_5253.class_5254.method_27767(color)));
        // Each band rebuilds color's channels with two alphas. The bottom band passes them in the
        // reverse order of the top band, so the stronger alpha sits at the screen edge in both.
        context.method_25296(0, height - height / 8, width, height,
                class_5253.class_5254.method_27764(centerAlpha, class_5253.class_5254.method_27765(color), class_5253.class_5254.method_27766(color), class_5253.class_5254.method_27767(color)),
                class_5253.class_5254.method_27764(topBottomAlpha, class_5253.class_5254.method_27765(color), class_5253.class_5254.method_27766(color), class_5253.class_5254.method_27767(color)));
        // The side strips are width/10 wide and full height, and the gradient runs along y. The
        // left strip therefore fades from sideAlpha at the top to centerAlpha at the bottom, and
        // the right strip does the reverse.
        context.method_25296(0, 0, width / 10, height,
                class_5253.class_5254.method_27764(sideAlpha, class_5253.class_5254.method_27765(color), class_5253.class_5254.method_27766(color), class_5253.class_5254.method_27767(color)),
                class_5253.class_5254.method_27764(centerAlpha, class_5253.class_5254.method_27765(color), class_5253.class_5254.method_27766(color), class_5253.class_5254.method_27767(color)));
        context.method_25296(width - width / 10, 0, width, height,
                class_5253.class_5254.method_27764(centerAlpha, class_5253.class_5254.method_27765(color), class_5253.class_5254.method_27766(color), class_5253.class_5254.method_27767(color)),
                class_5253.class_5254.method_27764(sideAlpha, class_5253.class_5254.method_27765(color), class_5253.class_5254.method_27766(color), class_5253.class_5254.method_27767(color)));

        // Corners are a seventh of each dimension. On a 480 by 270 scaled screen they are 68 by
        // 38, overlapping the 33-pixel bands and 48-pixel strips so their alphas stack.
        int cornerW = width / 7;
        int cornerH = height / 7;
            context.method_25296(0, 0, cornerW, cornerH,
                class_5253.class_5254.method_27764(cornerAlpha, class_5253.class_5254.method_27765(color), class_5253.class_5254.method_27766(color), class_5253.class_5254.method_27767(color)),
                class_5253.class_5254.method_27764(centerAlpha, class_5253.class_5254.method_27765(color), class_5253.class_5254.method_27766(color), class_5253.class_5254.method_27767(color)));
            context.method_25296(width - cornerW, 0, width, cornerH,
                class_5253.class_5254.method_27764(cornerAlpha, class_5253.class_5254.method_27765(color), class_5253.class_5254.method_27766(color), class_5253.class_5254.method_27767(color)),
                class_5253.class_5254.method_27764(centerAlpha, class_5253.class_5254.method_27765(color), class_5253.class_5254.method_27766(color), class_5253.class_5254.method_27767(color)));
            context.method_25296(0, height - cornerH, cornerW, height,
                class_5253.class_5254.method_27764(centerAlpha, class_5253.class_5254.method_27765(color), class_5253.class_5254.method_27766(color), class_5253.class_5254.method_27767(color)),
                class_5253.class_5254.method_27764(cornerAlpha, class_5253.class_5254.method_27765(color), class_5253.class_5254.method_27766(color), class_5253.class_5254.method_27767(color)));
            context.method_25296(width - cornerW, height - cornerH, width, height,
                class_5253.class_5254.method_27764(centerAlpha, class_5253.class_5254.method_27765(color), class_5253.class_5254.method_27766(color), class_5253.class_5254.method_27767(color)),
                class_5253.class_5254.method_27764(cornerAlpha, class_5253.class_5254.method_27765(color), class_5253.class_5254.method_27766(color), class_5253.class_5254.method_27767(color)));

            // Subtle full-screen tint so transformed players are visibly "glowing".
            context.method_25296(0, 0, width, height,
                class_5253.class_5254.method_27764(glowAlpha, class_5253.class_5254.method_27765(color), class_5253.class_5254.method_27766(color), class_5253.class_5254.method_27767(color)),
                class_5253.class_5254.method_27764(glowAlpha, class_5253.class_5254.method_27765(color), class_5253.class_5254.method_27766(color), class_5253.class_5254.method_27767(color)));
    }

    private void renderKiBar(class_332 context, class_310 client, class_1657 player) {
        // Fill is used directly as a pixel width. The bar is skipped when fill is zero or less,
        // unless the label starts with the infinity sign.
        int fill = SaiyanAscensionGuiItem.getKiBarFill(player);
        String label = SaiyanAscensionGuiItem.getKiLabel(player);
        if (fill <= 0 && !label.startsWith("∞")) return;

        int width = 102;
        // Centred horizontally and 58 pixels above the bottom edge; on a 427-wide scaled screen x
        // is 213 - 51 = 162.
        int x = client.method_22683().method_4486() / 2 - width / 2;
        int y = client.method_22683().method_4502() - 58;
        // Three stacked rectangles are drawn: a translucent black frame one pixel larger on every
        // side, the dark track, then the fill from x, clamped to the track width.
        context.method_25294(x - 1, y - 1, x + width + 1, y + 7, 0xAA000000);
        context.method_25294(x, y, x + width, y + 6, 0xFF202020);
        context.method_25294(x, y, x + Math.min(width, fill), y + 6, 0xFF30D5FF);
        // The label sits 10 pixels above the bar and 22 pixels in from its left end, drawn in
        // white with a shadow.
        context.method_51433(client.field_1772, label, x + 22, y - 10, 0xFFFFFF, true);
    }
}
