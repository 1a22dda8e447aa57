// Stand-in for Minecraft 1.20.1's TagKey (class_6862): a named tag of blocks or damage types.
package net.minecraft;

public class class_6862<T> {
    private final String name;

    public class_6862(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "#" + name;
    }
}
