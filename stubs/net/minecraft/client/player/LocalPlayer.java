// Stand-in for Minecraft (not the real game): the client's side of a player and its connection.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;

    public LocalPlayer(Level level, Inventory inventory, RandomSource random, ClientPacketListener connection) {
        super(level, inventory, random);
        this.connection = connection;
    }
}
