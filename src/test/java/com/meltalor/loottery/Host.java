package com.meltalor.loottery;

import com.meltalor.loottery.example.LootteryExample;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Boots the mod once through the example's host, and gives each test its config and player. */
final class Host {
    private Host() {}

    /** Loads config/loottery-local.toml holding toml; every value it leaves out takes its default. */
    static Path config(String toml) {
        try {
            Path dir = Files.createTempDirectory(Files.createDirectories(Path.of("target", "configs")), "test");
            Files.writeString(dir.resolve("loottery-local.toml"), toml);
            LootteryExample.boot(dir);
            LootteryExample.CONTAINER.getConfigs().forEach(config -> config.load(dir));
            return dir;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A new player holding count tickets of the type in the main hand. */
    static ServerPlayer holding(String type, int count) {
        ServerPlayer player = LootteryExample.join(1L);
        player.getInventory().setItem(0, new ItemStack(LootteryExample.ticket(type), count));
        return player;
    }
}
