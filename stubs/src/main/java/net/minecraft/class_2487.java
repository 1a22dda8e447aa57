// Stand-in for Minecraft 1.20.1's NbtCompound (class_2487): a typed map; a missing key reads 0, false or "".
package net.minecraft;

import java.util.Map;
import java.util.TreeMap;

public class class_2487 {
    private final Map<String, Object> values = new TreeMap<>();

    public boolean method_10545(String key) {
        return values.containsKey(key);
    }

    private <T> T get(String key, Class<T> type, T fallback) {
        Object value = values.get(key);
        // A number stored under another type reads as the fallback here, whereas the game's
        // NbtCompound converts any number tag to the type asked for.
        return type.isInstance(value) ? type.cast(value) : fallback;
    }

    public int method_10550(String key) {
        return get(key, Integer.class, 0);
    }

    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    public long method_10537(String key) {
        return get(key, Long.class, 0L);
    }

    public void method_10544(String key, long value) {
        values.put(key, value);
    }

    public double method_10574(String key) {
        return get(key, Double.class, 0.0);
    }

    public void method_10549(String key, double value) {
        values.put(key, value);
    }

    public boolean method_10577(String key) {
        return get(key, Boolean.class, false);
    }

    public void method_10556(String key, boolean value) {
        values.put(key, value);
    }

    public String method_10558(String key) {
        return get(key, String.class, "");
    }

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
