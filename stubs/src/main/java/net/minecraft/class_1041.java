// Stand-in for Minecraft 1.20.1's Window (class_1041): the scaled size of the game window.
package net.minecraft;

public class class_1041 {
    /**
     * A fixed size here; Minecraft returns the window's current scaled size.
     */
    public int method_4486() {
        return 427;
    }

    public int method_4502() {
        return 240;
    }
}
