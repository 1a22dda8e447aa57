// Stand-in for Minecraft 1.20.1's Entity (class_1297): position, velocity, rotation, world; each tick it moves
// by its velocity, which then decays (no gravity or collisions).
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
    private static int nextId = 1;

    public final int id = nextId++;
    private final String kind;
    private final float width;
    private final float height;
    class_1937 world;
    private double x;
    private double y;
    private double z;
    private class_243 velocity = new class_243(0, 0, 0);
    private float yaw;
    private float pitch;
    private boolean removed;
    private boolean sneaking;
    private boolean noGravity;
    private class_2561 customName;
    private int fireTicks;
    protected int age;
    public boolean field_6007;
    public int field_6008;

    protected class_1297(class_1937 world, String kind, float width, float height) {
        this.world = world;
        this.kind = kind;
        this.width = width;
        this.height = height;
    }

    public class_1937 method_37908() {
        return world;
    }

    public MinecraftServer method_5682() {
        return world instanceof class_3218 serverWorld ? serverWorld.getServer() : null;
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public double method_23323(double heightScale) {
        return y + height * heightScale;
    }

    public float method_17682() {
        return height;
    }

    public class_243 method_33571() {
        // Eyes sit at 0.9 of the height for every entity here, which fits a standing player;
        // Minecraft's default is 0.85 of the height, and many entities set their own.
        return new class_243(x, y + height * 0.9, z);
    }

    public class_238 getBoundingBox() {
        return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_20620(double x, double y, double z) {
        method_5814(x, y, z);
    }

    /** Moves this entity, where it stands, into another world. */
    public class_1297 method_5731(class_3218 destination) {
        // The same object moves and keeps its position; Minecraft's moveToWorld instead creates a
        // copy in the destination, placed at a teleport target, and removes the original.
        world.removeEntity(this);
        destination.method_8649(this);
        return this;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void setRotation(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** The look vector: yaw 0 looks toward +Z, positive pitch looks down. */
    public class_243 method_5828(float tickDelta) {
        // tickDelta is ignored, so the current yaw and pitch are used, where Minecraft
        // interpolates from the last tick's rotation.
        double pitchRad = Math.toRadians(pitch);
        double yawRad = Math.toRadians(-yaw);
        return new class_243(Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad) * Math.cos(pitchRad));
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public void method_18800(double x, double y, double z) {
        method_18799(new class_243(x, y, z));
    }

    public void method_5762(double x, double y, double z) {
        method_18799(velocity.method_1031(x, y, z));
    }

    public double method_5707(class_243 pos) {
        return method_19538().method_1020(pos).method_1027();
    }

    public boolean method_5715() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean method_7325() {
        return false;
    }

    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void method_5665(class_2561 name) {
        this.customName = name;
    }

    public void method_5639(int seconds) {
        fireTicks = Math.max(fireTicks, seconds * 20);
    }

    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    public void method_5768() {
        removed = true;
    }

    public boolean method_5805() {
        return !removed;
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
    }

    public class_8109 method_48923() {
        return new class_8109();
    }

    /** What a death calls on its attacker. */
    public boolean method_5874(class_3218 world, class_1309 other) {
        return true;
    }

    public void method_5773() {
        age++;
        method_5814(x + velocity.field_1352, y + velocity.field_1351, z + velocity.field_1350);
        velocity = velocity.method_1021(0.91);
        if (fireTicks > 0) {
            fireTicks--;
        }
    }

    public String getName() {
        return customName != null ? customName.getString() : kind;
    }

    @Override
    public String toString() {
        return getName() + " #" + id + " at " + method_19538();
    }
}
