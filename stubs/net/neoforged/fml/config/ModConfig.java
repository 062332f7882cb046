// Stand-in for NeoForge (not the real loader): a mod's config spec tied to its file,
// config/<modid>-<type>.toml.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    private final Type type;
    private final ModConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ModConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.fileName = modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    public Type getType() { return type; }
    public ModConfigSpec getSpec() { return spec; }
    public String getFileName() { return fileName; }

    /**
     * Reads the file from configDir, writing it with its defaults and comments when it is missing
     * or holds a missing or invalid value, and hands it to the spec.
     */
    public void load(Path configDir) {
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig file = CommentedFileConfig.builder(configDir.resolve(fileName)).preserveInsertionOrder().sync().build();
        file.load();
        if (spec.correct(file)) file.save();
        spec.acceptConfig(file);
    }

    public enum Type { COMMON, CLIENT, SERVER, STARTUP, LOCAL }
}
