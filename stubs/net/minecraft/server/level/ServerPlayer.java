// Stand-in for Minecraft (not the real game): the server's side of a player; chat is recorded.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public final List<Component> messages = new ArrayList<>();

    public ServerPlayer(Level level, Inventory inventory, RandomSource random) {
        super(level, inventory, random);
    }

    public void sendSystemMessage(Component message, boolean overlay) { messages.add(message); }
}
