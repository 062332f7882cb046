/*
 * Builds a nine-panel MATCH ticket from a shuffled pool of eligible items. A winning card repeats
 * one item three times beside six others, and a losing card takes nine pool entries. It then
 * shuffles the panels. winningItemId finds the item that occurs three times on a winning card.
 */
package com.meltalor.loottery.game.match;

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

public final class LootteryMatchGame {
    private LootteryMatchGame() {}

    public static ScratchCardData generate(RandomSource random) {
        List<Item> pool = new ArrayList<>(RewardPool.getEligibleItems());
        // A losing card needs nine pool entries, so smaller pools give null.
        if (pool.size() < 9) return null;
        Collections.shuffle(pool, new Random(random.nextLong()));
        boolean win = random.nextDouble() < LootteryConfig.MATCH_WIN_CHANCE.get();
        List<String> symbols = new ArrayList<>();
        if (win) {
            String id = BuiltInRegistries.ITEM.getKey(pool.getFirst()).toString();
            for (int i = 0; i < 3; i++) symbols.add(id);
            // Indices 1..6 skip the winning item at index 0, and three copies plus six fillers
            // make nine panels.
            for (int i = 1; i <= 6; i++) symbols.add(BuiltInRegistries.ITEM.getKey(pool.get(i)).toString());
        } else {
            for (int i = 0; i < 9; i++) symbols.add(BuiltInRegistries.ITEM.getKey(pool.get(i)).toString());
        }
        Collections.shuffle(symbols, new Random(random.nextLong()));
        return new ScratchCardData(ScratchCardType.MATCH, symbols.toArray(String[]::new), new boolean[9], "", false);
    }

    public static String winningItemId(ScratchCardData data) {
        // Gives an empty string for a null or losing card.
        if (data == null || !data.isWinner()) return "";
        for (String id : data.getSymbols()) {
            int count = 0;
            for (String other : data.getSymbols()) if (id.equals(other)) count++;
            // Returns the first symbol, in panel order, that appears three or more times.
            if (count >= 3) return id;
        }
        return "";
    }
}
