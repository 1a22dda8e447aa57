/*
 * Renders the HUD through Main.renderHud, first for a player in form 3, Super Saiyan Blue, and
 * then for a fresh base-form player. Each render is checked by its drawn texts and one pixel of
 * the image at (213, 120).
 */
package evbenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.class_332;
import net.minecraft.class_3222;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

class HudTest {
    @Test
    void theHudDrawsTheKiBarAndTintsTheScreenInTheFormsColour() throws Exception {
        class_3222 player = Play.freshPlayer();
        Play.ticks(1);
        Play.saiyanItem(player, 3);
        class_332 hud = Main.renderHud();
        assertEquals(List.of("500/500 KI"), hud.texts);
        // The pixel is read as ARGB: an alpha above 0 means a tint is drawn, and a blue byte
        // larger than the red byte gives the blue.
        int centre = hud.image.getRGB(213, 120);
        assertTrue(centre >>> 24 > 0, "tinted");
        assertTrue((centre & 0xFF) > (centre >> 16 & 0xFF), "Super Saiyan Blue's blue");

        player = Play.freshPlayer();
        Play.ticks(1);
        hud = Main.renderHud();
        assertEquals(List.of("30/30 KI"), hud.texts);
        assertEquals(0, hud.image.getRGB(213, 120) >>> 24, "no tint without a form");
    }
}
