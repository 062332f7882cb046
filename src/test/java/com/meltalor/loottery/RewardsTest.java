/*
 * Exercises the reward side through its public calls: a losing card, how a big reward is split
 * into stacks, which registered items form the reward pool, how often chest loot holds a ticket
 * and of which kind, and how bad or missing config values fall back to defaults. Each test starts
 * from an empty config, and later Host.config calls within a test switch to new settings.
 */
package com.meltalor.loottery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meltalor.loottery.config.LootteryConfig;
import com.meltalor.loottery.example.LootteryExample;
import com.meltalor.loottery.reward.RewardManager;
import com.meltalor.loottery.reward.RewardPool;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Payout, the reward pool, chest loot and the config file. */
class RewardsTest {
    static {
        // An item of another mod.
        Identifier gem = Identifier.fromNamespaceAndPath("othermod", "gem");
        // Kept static so it runs once per class load, because a registry throws when the same id
        // is registered twice.
        BuiltInRegistries.ITEM.register(gem, new Item(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, gem))));
    }

    @BeforeEach
    void defaults() {
        // An empty config before each test keeps one test's settings from leaking into the next.
        Host.config("");
    }

    private static List<String> pool() {
        return RewardPool.getEligibleItems().stream().map(item -> BuiltInRegistries.ITEM.getKey(item).toString()).toList();
    }

    @Test
    void aLosingCardUsesUpTheTicketWithoutAReward() {
        // Win chance 0, so the card has to lose.
        Host.config("[loottery_find]\nwinChance = 0.0\n");
        ServerPlayer server = Host.holding("find", 1);
        ItemStack ticket = server.getMainHandItem();
        LootteryExample.rightClick(server);
        LootteryExample.play(server, 400, new HashSet<>());
        // The stack held before playing is now empty, so playing used the ticket up without a win.
        assertTrue(ticket.isEmpty());
        assertEquals(List.of(), JobsTest.inventory(server));
    }

    @Test
    void rewardsGoInStacksOfTheirMaxSizeAndWhatDoesNotFitIsDropped() {
        ServerPlayer player = LootteryExample.join(1L);
        player.getInventory().setItem(5, new ItemStack(Items.ENDER_PEARL, 10));
        // Pearls stack to 16. The 36 slots take 566 of the 596: six top up slot 5 and each other
        // slot gets 16. The 30 left over are dropped as stacks of 10, 16 and 4.
        RewardManager.give(player, new ItemStack(Items.ENDER_PEARL, 596));
        assertEquals(List.of(10, 16, 4), player.drops.stream().map(ItemStack::getCount).toList());
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++)
            assertEquals(16, player.getInventory().getItem(slot).getCount());
    }

    @Test
    void rewardPoolDropsTechnicalItemsAndFollowsItsLists() {
        List<String> pool = pool();
        assertTrue(pool.containsAll(List.of("minecraft:diamond", "minecraft:diamond_sword", "othermod:gem")));
        for (String dropped : List.of("minecraft:air", "minecraft:barrier", "minecraft:bedrock", "minecraft:command_block",
                "minecraft:pig_spawn_egg", "loottery:loottery_match"))
            assertFalse(pool.contains(dropped), dropped);

        // With modded rewards off the gem leaves the pool. With the blacklist emptied bedrock
        // returns but barrier stays out, so some other rule removes barrier.
        Host.config("[rewards]\nallowModdedRewards = false\nrewardBlacklist = []\n");
        assertTrue(pool().contains("minecraft:bedrock"));
        assertFalse(pool().contains("othermod:gem"));
        assertFalse(pool().contains("minecraft:barrier"));

        Host.config("[rewards]\nrewardWhitelist = [\"minecraft:diamond\", \"minecraft:apple\", \"minecraft:bedrock\"]\n"
                + "rewardBlacklist = [\"minecraft:diamond\"]\n");
        // The whitelist narrows the pool to its own entries, and the blacklist still applies on
        // top of it: diamond is named in both and is left out.
        assertEquals(List.of("minecraft:apple", "minecraft:bedrock"), pool());
    }

    @Test
    void chestLootFollowsTheChanceAndTheWeights() {
        Identifier nested = Identifier.withDefaultNamespace("chests/village/village_weaponsmith");
        RandomSource random = RandomSource.create(3L);
        // Over 100 seeded rolls, chance 0 gives no ticket and chance 1 gives exactly one every
        // time.
        Host.config("[chest_loot]\nscratcherChance = 0.0\n");
        for (int i = 0; i < 100; i++) assertTrue(LootteryExample.chest(nested, random).isEmpty());
        Host.config("[chest_loot]\nscratcherChance = 1.0\n");
        for (int i = 0; i < 100; i++) assertEquals(1, LootteryExample.chest(nested, random).size());

        List<String> kinds = List.of("match", "find", "path", "multiplier", "slots");
        Host.config(weights(kinds, ""));
        // Chance 1 still gives nothing when every kind has weight 0.
        assertTrue(LootteryExample.chest(nested, random).isEmpty(), "all weights 0");
        for (String kind : kinds) {
            Host.config(weights(kinds, kind));
            Set<Item> got = new HashSet<>();
            for (int i = 0; i < 20; i++) got.add(LootteryExample.chest(nested, random).getFirst().getItem());
            assertEquals(Set.of(LootteryExample.ticket(kind)), got, kind);
        }
    }

    /** Chance 1, and weight 1 for the one kind, 0 for the others. */
    private static String weights(List<String> kinds, String only) {
        StringBuilder toml = new StringBuilder("[chest_loot]\nscratcherChance = 1.0\n");
        // For only = "find" this adds findWeight = 1 and weight 0 for match, path, multiplier and
        // slots. An empty only sets all five to 0.
        kinds.forEach(kind -> toml.append(kind).append("Weight = ").append(kind.equals(only) ? 1 : 0).append('\n'));
        return toml.toString();
    }

    @Test
    void aMissingOrOutOfRangeValueTakesItsDefault() throws IOException {
        Path dir = Host.config("[loottery_match]\nwinChance = 2.5\n[chest_loot]\nmatchWeight = -3\nfindWeight = 7\n");
        // winChance 2.5 and matchWeight -3 are out of range and take the defaults 0.30 and 40. The
        // valid findWeight 7 is kept, and the absent scratcherChance takes 0.25.
        assertEquals(0.30D, LootteryConfig.MATCH_WIN_CHANCE.get());
        assertEquals(40, LootteryConfig.CHEST_MATCH_WEIGHT.get());
        assertEquals(7, LootteryConfig.CHEST_FIND_WEIGHT.get());
        assertEquals(0.25D, LootteryConfig.CHEST_SCRATCHER_CHANCE.get());
        // The corrected default is also written back into the config file on disk.
        assertTrue(Files.readString(dir.resolve("loottery-local.toml")).contains("matchWeight = 40"));
    }
}
