// Stand-in for Minecraft 1.20.1's DamageSource (class_1282): a name, an attacker and damage-type tags.
package net.minecraft;

import java.util.Set;

public class class_1282 {
    private final String name;
    private final class_1297 attacker;
    private final Set<class_6862<class_1282>> tags;

    @SafeVarargs
    public class_1282(String name, class_1297 attacker, class_6862<class_1282>... tags) {
        this.name = name;
        this.attacker = attacker;
        // Tags are fixed here, not read from a damage-type registry entry.
        this.tags = Set.of(tags);
    }

    public String method_5525() {
        return name;
    }

    public class_1297 method_5529() {
        return attacker;
    }

    public boolean method_48789(class_6862<class_1282> tag) {
        return tags.contains(tag);
    }
}
