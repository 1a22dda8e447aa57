// Stand-in for Minecraft 1.20.1's Text (class_2561): a chat or item text.
package net.minecraft;

public interface class_2561 {
    String getString();

    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }

    /** A translation key shown through the en_us.json files on the class path. */
    static class_5250 translatable(String key) {
        return new class_5250(Language.get(key));
    }
}
