// Stand-in for Minecraft 1.20.1's TextRenderer (class_327): a Java2D font.
package net.minecraft;

import java.awt.Font;

public class class_327 {
    final Font font = new Font(Font.MONOSPACED, Font.PLAIN, 8);
}
