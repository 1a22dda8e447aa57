// Stand-in for Fabric Loader's FabricLoader: reads every fabric.mod.json on the class path, answers isModLoaded
// from their ids, and runs the "main" then the "client" entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Set<String> modIds = new HashSet<>();
    private final List<JsonObject> mods = new ArrayList<>();

    private FabricLoader() {
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = new JsonParser().parse(reader).getAsJsonObject();
                    mods.add(mod);
                    modIds.add(mod.get("id").getAsString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Only ids from fabric.mod.json files on the class path count here, so ids Fabric Loader
     * itself also reports, such as minecraft or java, give false.
     */
    public boolean isModLoaded(String id) {
        return modIds.contains(id);
    }

    /** The mixin configs every mod names in its "mixins". */
    public List<String> getMixinConfigs() {
        List<String> configs = new ArrayList<>();
        for (JsonObject mod : mods) {
            if (mod.has("mixins")) {
                for (JsonElement config : mod.getAsJsonArray("mixins")) {
                    configs.add(config.getAsString());
                }
            }
        }
        return configs;
    }

    /** Every "main" entrypoint's onInitialize, then every "client" entrypoint's onInitializeClient. */
    public void runEntrypoints() throws ReflectiveOperationException {
        // Both kinds always run here, whereas Fabric Loader runs client entrypoints only in the
        // client environment.
        for (Object entrypoint : entrypoints("main")) {
            ((ModInitializer) entrypoint).onInitialize();
        }
        for (Object entrypoint : entrypoints("client")) {
            ((ClientModInitializer) entrypoint).onInitializeClient();
        }
    }

    private List<Object> entrypoints(String kind) throws ReflectiveOperationException {
        List<Object> found = new ArrayList<>();
        for (JsonObject mod : mods) {
            if (mod.has("entrypoints") && mod.getAsJsonObject("entrypoints").has(kind)) {
                for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray(kind)) {
                    found.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
                }
            }
        }
        return found;
    }
}
