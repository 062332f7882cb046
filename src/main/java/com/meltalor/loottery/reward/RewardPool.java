/*
 * Builds the list of registry items a lottery may award and turns a chosen item into a reward
 * stack, both driven by config values. getEligibleItems walks the whole item registry, dropping
 * items through a fixed series of checks, and createReward sizes the stack for an item the caller
 * passes in.
 */
package com.meltalor.loottery.reward;

import com.meltalor.loottery.config.LootteryConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class RewardPool {
    private RewardPool() {
    }

    /**
     * Rebuilds the list from scratch on every call, so config changes apply the next time it runs.
     */
    public static List<Item> getEligibleItems() {
        List<Item> result = new ArrayList<>();
        List<? extends String> blacklist = LootteryConfig.REWARD_BLACKLIST.get();
        List<? extends String> whitelist = LootteryConfig.REWARD_WHITELIST.get();
        for (Item item : BuiltInRegistries.ITEM) {
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            if (item == Items.AIR || id == null) {
                continue;
            }

            String itemId = id.toString();
            // Items of this mod's own namespace are excluded even when whitelisted.
            if (id.getNamespace().equals("loottery")) {
                continue;
            }
            if (!LootteryConfig.ALLOW_MODDED_REWARDS.get() && !id.getNamespace().equals("minecraft")) {
                continue;
            }
            // Skip creative-only and technical items
            if (id.getPath().contains("spawn_egg") || id.getPath().contains("command_block") || id.getPath().contains("barrier")) {
                continue;
            }
            if (id.getPath().contains("structure_block") || id.getPath().contains("jigsaw") || id.getPath().contains("debug_stick")) {
                continue;
            }
            // Both lists match full ids such as "minecraft:diamond", and the blacklist wins over
            // the whitelist.
            if (blacklist.contains(itemId)) {
                continue;
            }
            // An empty whitelist admits every item that passed the earlier checks.
            if (!whitelist.isEmpty() && !whitelist.contains(itemId)) {
                continue;
            }

            result.add(item);
        }
        return result;
    }

    public static ItemStack createReward(Item item) {
        // With full stacks a diamond gives 64 and an ender pearl 16.
        int count = LootteryConfig.FULL_STACK_REWARDS.get()
                ? item.getDefaultMaxStackSize()
                : LootteryConfig.FIXED_REWARD_AMOUNT.get();
        // A fixed amount of zero or less still yields one item.
        return new ItemStack(item, Math.max(1, count));
    }
}
