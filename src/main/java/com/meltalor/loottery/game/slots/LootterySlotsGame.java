/*
 * Rolls the three symbols for a slots ticket from the eligible reward items and tells which item a
 * winning roll pays out. generate copies the eligible items and makes a winning roll at the
 * configured chance. A losing roll is either a near miss (two matching symbols then a different
 * one) or a plain loss whose first two symbols differ. The result is SLOTS data with three false
 * flags, an empty string and false. winningItemId reads the first symbol back only for a winner.
 */
package com.meltalor.loottery.game.slots;

import com.meltalor.loottery.config.LootteryConfig;
import com.meltalor.loottery.game.ScratchCardData;
import com.meltalor.loottery.game.ScratchCardType;
import com.meltalor.loottery.reward.RewardPool;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;

public final class LootterySlotsGame {
    /**
     * Applies only after the win roll has failed, so the overall near-miss rate is (1 - win
     * chance) * 0.35.
     */
    private static final double NEAR_MISS_CHANCE = 0.35D;

    private LootterySlotsGame() {
    }

    public static ScratchCardData generate(RandomSource random) {
        List<Item> pool = new ArrayList<>(RewardPool.getEligibleItems());
        // Both losing branches draw from size - 1 to get two distinct indices, which is impossible
        // with fewer than two items, so null means no ticket can be rolled.
        if (pool.size() < 2) {
            return null;
        }

        String[] symbols = new String[3];
        boolean win = random.nextDouble() < LootteryConfig.SLOTS_WIN_CHANCE.get();
        if (win) {
            Item winningItem = pool.get(random.nextInt(pool.size()));
            String id = BuiltInRegistries.ITEM.getKey(winningItem).toString();
            symbols[0] = id;
            symbols[1] = id;
            symbols[2] = id;
        } else if (random.nextDouble() < NEAR_MISS_CHANCE) {
            // Near miss: the first two symbols match, the third is guaranteed to differ
            int first = random.nextInt(pool.size());
            // Drawing from size - 1 and shifting values at or above first up by one picks
            // uniformly among the other indices; with size 4 and first 2, draws 0, 1 and 2 map to
            // 0, 1 and 3.
            int third = random.nextInt(pool.size() - 1);
            if (third >= first) {
                third++;
            }
            String matchingId = BuiltInRegistries.ITEM.getKey(pool.get(first)).toString();
            String differentId = BuiltInRegistries.ITEM.getKey(pool.get(third)).toString();
            symbols[0] = matchingId;
            symbols[1] = matchingId;
            symbols[2] = differentId;
        } else {
            // The first two symbols always differ, so the result can never be three of a kind
            int first = random.nextInt(pool.size());
            int second = random.nextInt(pool.size() - 1);
            if (second >= first) {
                second++;
            }
            // The third symbol is unrestricted and may repeat either earlier one, giving rows such
            // as A B A.
            int third = random.nextInt(pool.size());
            symbols[0] = BuiltInRegistries.ITEM.getKey(pool.get(first)).toString();
            symbols[1] = BuiltInRegistries.ITEM.getKey(pool.get(second)).toString();
            symbols[2] = BuiltInRegistries.ITEM.getKey(pool.get(third)).toString();
        }

        return new ScratchCardData(ScratchCardType.SLOTS, symbols, new boolean[3], "", false);
    }

    public static String winningItemId(ScratchCardData data) {
        if (data == null || !data.isWinner()) {
            return "";
        }
        // A winning roll from generate has all three symbols equal, so index 0 is the prize.
        return data.getSymbol(0);
    }
}
