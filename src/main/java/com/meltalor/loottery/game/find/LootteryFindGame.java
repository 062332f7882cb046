/*
 * Builds a ten-panel FIND ticket. It shuffles the eligible items, takes the first as the target,
 * and places three copies of it on a win or zero to two copies otherwise. It fills the remaining
 * panels from the other pool entries and shuffles the panels so the target lands in random places.
 */
package com.meltalor.loottery.game.find;

import com.meltalor.loottery.config.LootteryConfig;
import com.meltalor.loottery.game.ScratchCardData;
import com.meltalor.loottery.game.ScratchCardType;
import com.meltalor.loottery.reward.RewardPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;

public final class LootteryFindGame {
    private LootteryFindGame() {}

    public static ScratchCardData generate(RandomSource random) {
        List<Item> pool = new ArrayList<>(RewardPool.getEligibleItems());
        // Returns null when fewer than nine items are eligible.
        if (pool.size() < 9) return null;
        Collections.shuffle(pool, new Random(random.nextLong()));
        String target = BuiltInRegistries.ITEM.getKey(pool.getFirst()).toString();
        boolean win = random.nextDouble() < LootteryConfig.FIND_WIN_CHANCE.get();
        // nextInt(3) yields 0, 1 or 2, so a losing card places at most two target copies itself.
        int copies = win ? 3 : random.nextInt(3);
        List<String> symbols = new ArrayList<>();
        for (int i = 0; i < copies; i++) symbols.add(target);
        // Fill the remaining panels with non-target items, cycling through the pool.
        for (int i = 0; i < 10 - copies; i++)
            symbols.add(BuiltInRegistries.ITEM.getKey(pool.get(1 + (i % (pool.size() - 1)))).toString());
        // This second shuffle scatters the target copies, which were appended first.
        Collections.shuffle(symbols, new Random(random.nextLong()));
        return new ScratchCardData(ScratchCardType.FIND, symbols.toArray(String[]::new), new boolean[10], target, false);
    }
}
