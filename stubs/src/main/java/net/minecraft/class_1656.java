// Stand-in for Minecraft 1.20.1's PlayerAbilities (class_1656).
package net.minecraft;

public class class_1656 {
    public boolean field_7477;
    public boolean field_7478;
    public boolean field_7479;

    @Override
    public String toString() {
        return "allowFlying=" + field_7478 + " flying=" + field_7479 + " creativeMode=" + field_7477;
    }
}
