// Stand-in for Minecraft 1.20.1's GameOptions (class_315): the camera perspective and whether the HUD is hidden.
package net.minecraft;

public class class_315 {
    private class_5498 perspective = class_5498.field_26664;
    public boolean field_1842;

    public class_5498 method_31044() {
        return perspective;
    }

    public void method_31043(class_5498 perspective) {
        this.perspective = perspective;
    }
}
