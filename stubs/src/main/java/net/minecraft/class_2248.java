// Stand-in for Minecraft 1.20.1's Block (class_2248): a name, a hardness and its tags; one state each.
package net.minecraft;

import java.util.Set;

public class class_2248 {
    private final String name;
    final float hardness;
    final Set<class_6862<class_2248>> tags;
    private final class_2680 defaultState = new class_2680(this);

    @SafeVarargs
    public class_2248(String name, float hardness, class_6862<class_2248>... tags) {
        this.name = name;
        this.hardness = hardness;
        this.tags = Set.of(tags);
    }

    public class_2680 getDefaultState() {
        return defaultState;
    }

    @Override
    public String toString() {
        return name;
    }
}
