// Stand-in for Minecraft 1.20.1's RegistryKey (class_5321): the key of a world, an item group, ...
package net.minecraft;

public class class_5321<T> {
    private final class_2960 id;

    public class_5321(class_2960 id) {
        this.id = id;
    }

    public class_2960 getValue() {
        return id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
