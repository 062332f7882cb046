/*
 * Builds and reads multiplier scratch cards, which have 13 symbol slots. generate fills slots 0–11
 * with barriers and puts the multiplier marker in slot 12, with a factor drawn by roll from
 * configured weights. When the configured win chance succeeds, it swaps one random barrier for a
 * random eligible reward item. winningItemId later recovers that item id by skipping barrier and
 * marker symbols.
 */
package com.meltalor.loottery.game.multiplier;

import com.meltalor.loottery.config.LootteryConfig;
import com.meltalor.loottery.game.ScratchCardData;
import com.meltalor.loottery.game.ScratchCardType;
import com.meltalor.loottery.reward.RewardPool;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;

public final class LootteryMultiplierGame {

    private LootteryMultiplierGame() {}

    /**
     * Draws 1, 2 or 3 in proportion to the three configured weights. For example, weights 5/3/2
     * give total 10: a pick of 0–4 returns 1, 5–7 returns 2 and 8–9 returns 3. A total of zero or
     * less returns 1, so nextInt is never called with a bound of zero or less.
     */
    private static int roll(RandomSource random) {
        int x1Weight = LootteryConfig.MULTIPLIER_X1_WEIGHT.get();
        int x2Weight = LootteryConfig.MULTIPLIER_X2_WEIGHT.get();
        int x3Weight = LootteryConfig.MULTIPLIER_X3_WEIGHT.get();
        int total = x1Weight + x2Weight + x3Weight;

        if (total <= 0)
            return 1;

        int pick = random.nextInt(total);
        if (pick < x1Weight)
            return 1;
        if (pick < x1Weight + x2Weight)
            return 2;
        return 3;
    }

    /**
     * Returns null when no reward item is eligible, so callers must handle a missing card.
     */
    public static ScratchCardData generate(RandomSource random) {
        List<Item> pool = RewardPool.getEligibleItems();
        if (pool.isEmpty())
            return null;

        String[] symbols = new String[13];
        int[] multipliers = new int[13];
        Arrays.fill(symbols, "minecraft:barrier");
        symbols[12] = "loottery:multiplier";
        multipliers[12] = roll(random);

        // nextDouble is in [0, 1), so a chance of 0 never places a prize and a chance of 1 always
        // does.
        if (random.nextDouble() < LootteryConfig.MULTIPLIER_WIN_CHANCE.get()) {
            // Bound 12 keeps the prize out of slot 12, which holds the multiplier marker.
            int winIdx = random.nextInt(12);
            Item winningItem = pool.get(random.nextInt(pool.size()));
            symbols[winIdx] = BuiltInRegistries.ITEM.getKey(winningItem).toString();
        }

        // The fresh boolean array starts with all 13 slots unrevealed; only slot 12 has a nonzero
        // multiplier.
        return new ScratchCardData(ScratchCardType.MULTIPLIER, symbols, new boolean[13], "", false, multipliers);
    }

    /**
     * Takes the first symbol that is not empty, a barrier or the marker, which is the one item
     * placed by generate.
     */
    public static String winningItemId(ScratchCardData data) {
        if (data == null || !data.isWinner())
            return "";

        for (String symbol : data.getSymbols()) {
            if (!symbol.isEmpty() && !symbol.equals("minecraft:barrier") && !symbol.equals("loottery:multiplier"))
                return symbol;
        }
        return "";
    }
}
