// Stand-in for Minecraft (not the real game): en_us translations read from the lang file of each
// namespace on the classpath: minecraft and every mod id named in a META-INF/neoforge.mods.toml.
package net.minecraft.locale;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Language {
    private static Language instance;
    private final Map<String, String> translations = new HashMap<>();

    private Language() {
        ClassLoader loader = Language.class.getClassLoader();
        Set<String> namespaces = new LinkedHashSet<>(List.of("minecraft"));
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    List<Config> mods = new TomlParser().parse(reader).get("mods");
                    mods.forEach(mod -> namespaces.add(mod.get("modId")));
                }
            }
            for (String namespace : namespaces) {
                for (URL url : Collections.list(loader.getResources("assets/" + namespace + "/lang/en_us.json"))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                                .forEach(entry -> translations.put(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Built lazily from classpath files on first call, whereas the game sets its instance itself.
     */
    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    public String getOrDefault(String key) { return translations.getOrDefault(key, key); }
}
