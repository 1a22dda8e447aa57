// Stand-in for Minecraft 1.20.1's PlayerEntity (class_1657): inventory, abilities, game mode, experience level,
// item cooldowns and messages, and the seven methods the mod's mixin targets (declared here with the game's
// descriptors).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;

public class class_1657 extends class_1309 {
    private final class_1661 inventory = new class_1661(this);
    private final class_1656 abilities = new class_1656();
    private final class_1796 cooldowns = new class_1796();
    private class_1934 gameMode = class_1934.SURVIVAL;
    private String reportedAbilities = abilities.toString();
    public int field_7520;
    public final List<String> messages = new ArrayList<>();

    public class_1657(class_1937 world) {
        super(world, "player", 20.0F);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    public class_1796 method_7357() {
        return cooldowns;
    }

    public class_1934 getGameMode() {
        return gameMode;
    }

    public void setGameMode(class_1934 gameMode) {
        this.gameMode = gameMode;
        // Creative here also sets flying off, where the game leaves it as it was; invulnerability
        // and world-modify rights are never set.
        abilities.field_7477 = gameMode == class_1934.CREATIVE;
        abilities.field_7478 = gameMode != class_1934.SURVIVAL;
        abilities.field_7479 = gameMode == class_1934.SPECTATOR;
        method_7355();
    }

    public boolean method_7337() {
        return gameMode == class_1934.CREATIVE;
    }

    @Override
    public boolean method_7325() {
        return gameMode == class_1934.SPECTATOR;
    }

    public void method_7353(class_2561 message, boolean actionBar) {
        messages.add(message.getString());
        MinecraftServer.log((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }

    /** Reports the abilities when they changed since the last report. */
    public void method_7355() {
        if (!abilities.toString().equals(reportedAbilities)) {
            reportedAbilities = abilities.toString();
            MinecraftServer.log("[abilities] " + reportedAbilities);
        }
    }

    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        // The retainOwnership flag is ignored and the item gets no throw velocity, unlike the
        // game, which sets the thrower when asked and tosses the item.
        class_1542 item = new class_1542(method_37908(), method_33571(), stack);
        method_37908().method_8649(item);
        return item;
    }

    @Override
    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? inventory.getMainHandStack() : inventory.method_5438(class_1661.OFF_HAND_SLOT);
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return inventory.method_5438(class_1661.ARMOR_SLOT + slot.method_5927());
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        inventory.setStack(class_1661.ARMOR_SLOT + slot.method_5927(), stack);
    }

    private float effectLevel(class_1291 type) {
        class_1293 effect = getStatusEffects().get(type);
        return effect == null ? 0 : effect.getAmplifier() + 1;
    }

    /** Ticks cooldowns and effects, then every inventory stack's item with its slot and whether it is selected. */
    @Override
    public void method_5773() {
        super.method_5773();
        cooldowns.update();
        inventory.updateItems();
    }

    public boolean method_7305(class_2680 state) {
        // Any block with non-negative hardness counts as harvestable here, tool or not; the game
        // asks whether the state needs a tool and whether the main-hand stack suits it.
        return state.method_26214(method_37908(), null) >= 0.0F;
    }

    public boolean method_21701(class_1937 world, class_2338 pos, class_1934 gameMode) {
        return gameMode == class_1934.SPECTATOR
                || gameMode != class_1934.CREATIVE && world.method_8320(pos).method_26214(world, pos) < 0.0F;
    }

    public float method_7351(class_2680 state) {
        return 1.0F + 0.2F * effectLevel(class_1294.field_5917);
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        return super.method_5643(source, amount);
    }

    /** Hits the target with the player's damage source: 1 plus 3 per level of strength. */
    public void method_7324(class_1297 target) {
        target.method_5643(method_48923().method_48802(this), 1.0F + 3.0F * effectLevel(class_1294.field_5910));
    }

    @Override
    public boolean method_5874(class_3218 world, class_1309 other) {
        return true;
    }
}
