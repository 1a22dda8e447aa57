// Stand-in for Minecraft 1.20.1's Random (class_5819): a seeded random source.
package net.minecraft;

public class class_5819 {
    private final java.util.Random random = new java.util.Random();

    public void setSeed(long seed) {
        random.setSeed(seed);
    }

    public float method_43057() {
        return random.nextFloat();
    }

    public double method_43058() {
        return random.nextDouble();
    }
}
