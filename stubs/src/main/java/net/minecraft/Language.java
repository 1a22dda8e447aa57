// Stand-in for Minecraft 1.20.1's language manager: English names from every en_us.json on the class path.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Map<String, String> TRANSLATIONS = new HashMap<>();
    private static final java.util.Set<String> LOADED = new java.util.HashSet<>();

    private Language() {
    }

    /** The English text of a key (assets/NAMESPACE/lang/en_us.json), or the key itself. */
    public static synchronized String get(String key) {
        // Only namespaces of ids in class_7923.field_41178 are loaded, so a key from any other
        // namespace's lang file comes back as the key itself.
        for (class_2960 id : class_7923.field_41178.ids()) {
            load(id.getNamespace());
        }
        return TRANSLATIONS.getOrDefault(key, key);
    }

    private static void load(String namespace) {
        if (!LOADED.add(namespace)) {
            return;
        }
        try {
            Enumeration<URL> files = ClassLoader.getSystemResources("assets/" + namespace + "/lang/en_us.json");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject entries = new JsonParser().parse(reader).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : entries.entrySet()) {
                        TRANSLATIONS.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
