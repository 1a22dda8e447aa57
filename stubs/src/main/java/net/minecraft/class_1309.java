// Stand-in for Minecraft 1.20.1's LivingEntity (class_1309): health, absorption, status effects, equipment and
// hands; damage lowers absorption then health, and a death calls onKilledOther on the attacker.
package net.minecraft;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.server.MinecraftServer;

public class class_1309 extends class_1297 {
    private final float maxHealth;
    private float health;
    private float absorption;
    private float lastDamage;
    private final Map<class_1291, class_1293> effects = new LinkedHashMap<>();
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private class_1268 activeHand;
    public int field_6235;

    public class_1309(class_1937 world, String kind, float maxHealth) {
        super(world, kind, 0.6F, 1.8F);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public float getHealth() {
        return health;
    }

    public void method_6033(float health) {
        this.health = Math.max(0, Math.min(maxHealth, health));
    }

    public float method_6063() {
        return maxHealth;
    }

    public float method_6067() {
        return absorption;
    }

    public void method_6073(float absorption) {
        this.absorption = Math.max(0, absorption);
    }

    /** Adds an effect unless one of the same type is stronger, or as strong and longer. */
    public boolean method_6092(class_1293 effect) {
        class_1293 current = effects.get(effect.getEffectType());
        if (current != null && (current.getAmplifier() > effect.getAmplifier()
                || current.getAmplifier() == effect.getAmplifier() && current.getDuration() >= effect.getDuration())) {
            return false;
        }
        effects.put(effect.getEffectType(), effect);
        return true;
    }

    public boolean method_6016(class_1291 type) {
        return effects.remove(type) != null;
    }

    public boolean method_6012() {
        boolean had = !effects.isEmpty();
        effects.clear();
        return had;
    }

    public Map<class_1291, class_1293> getStatusEffects() {
        return effects;
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    /**
     * Both hands always hold the empty stack here, whatever was equipped, where Minecraft returns
     * the main- or off-hand item.
     */
    public class_1799 method_5998(class_1268 hand) {
        return class_1799.field_8037;
    }

    public class_1799 method_6047() {
        return method_5998(class_1268.field_5808);
    }

    public void method_6019(class_1268 hand) {
        activeHand = hand;
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0;
    }

    /** While hurt recently only damage above the last hit lands, and only the excess. */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (!method_5805() || amount <= 0) {
            return false;
        }
        float dealt = amount;
        if (field_6008 > 10) {
            if (amount <= lastDamage) {
                return false;
            }
            dealt = amount - lastDamage;
        } else {
            field_6008 = 20;
            field_6235 = 10;
        }
        lastDamage = amount;
        // No armor, enchantment or resistance reduction applies here before absorption, unlike
        // Minecraft's damage handling.
        float absorbed = Math.min(absorption, dealt);
        absorption -= absorbed;
        method_6033(health - (dealt - absorbed));
        MinecraftServer.log("[hurt] " + getName() + " took " + dealt + " (" + source.method_5525() + "), health " + health);
        if (health <= 0) {
            MinecraftServer.log("[death] " + getName());
            if (source.method_5529() != null && method_37908() instanceof class_3218 serverWorld) {
                source.method_5529().method_5874(serverWorld, this);
            }
        }
        return true;
    }

    @Override
    public void method_5768() {
        method_5643(method_48923().method_48829(), Float.MAX_VALUE);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Effects only count down here and none of them acts, so regeneration heals nothing and
        // speed changes no movement.
        effects.values().removeIf(effect -> !effect.update());
        if (field_6008 > 0) {
            field_6008--;
        }
        if (field_6235 > 0) {
            field_6235--;
        }
    }
}
