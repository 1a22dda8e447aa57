// Stand-in for Minecraft 1.20.1's DamageSources (class_8109): the damage sources an entity can take.
package net.minecraft;

public class class_8109 {
    public class_1282 method_48802(class_1657 player) {
        return new class_1282("player", player);
    }

    public class_1282 method_48819(class_1297 source, class_1297 attacker) {
        // This always gives the player-explosion type and ignores source, whereas the game picks
        // the plain explosion type when there is no attacker.
        return new class_1282("explosion.player", attacker);
    }

    public class_1282 method_48829() {
        return new class_1282("outOfWorld", null, class_8103.field_42241);
    }

    public class_1282 method_48831() {
        return new class_1282("magic", null, class_8103.field_42241);
    }

    public class_1282 generic() {
        return new class_1282("generic", null);
    }

    public class_1282 arrow(class_1297 attacker) {
        return new class_1282("arrow", attacker, class_8103.field_42247);
    }

    public class_1282 onFire() {
        return new class_1282("onFire", null, class_8103.field_42246, class_8103.field_42241);
    }

    public class_1282 mobAttack(class_1309 attacker) {
        return new class_1282("mob", attacker);
    }
}
