package com.meltalor.loottery.reward;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class RewardManager {
    private RewardManager() {
    }

    /**
     * Puts the reward into the player's inventory in stacks of at most the item's max stack size,
     * so a fixed reward of up to 64 * 36 items is split up. What does not fit is dropped at the
     * player.
     */
    public static void give(ServerPlayer player, ItemStack reward) {
        while (!reward.isEmpty()) {
            ItemStack part = reward.split(reward.getMaxStackSize());
            player.getInventory().add(part);
            if (!part.isEmpty()) {
                player.drop(part, false);
            }
        }
    }
}
