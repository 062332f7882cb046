/*
 * Calls the five generators, the path rules and ScratchCardData directly, without screens or
 * players. The generator test uses Host to load a config that sets every kind's win chance to 1
 * and then to 0, and checks the win flag and reward id of cards from 40 seeds. The other two tests
 * build symbol arrays and revealed masks by hand with the helpers below, then check connectivity,
 * completion and winning case by case.
 */
package com.meltalor.loottery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meltalor.loottery.game.ScratchCardData;
import com.meltalor.loottery.game.ScratchCardType;
import com.meltalor.loottery.game.find.LootteryFindGame;
import com.meltalor.loottery.game.match.LootteryMatchGame;
import com.meltalor.loottery.game.multiplier.LootteryMultiplierGame;
import com.meltalor.loottery.game.path.LootteryPathGame;
import com.meltalor.loottery.game.slots.LootterySlotsGame;

import java.util.Arrays;

import net.minecraft.util.RandomSource;

import org.junit.jupiter.api.Test;

/** The generators, the path rules and when each kind of card is done and won. */
class GamesTest {
    /**
     * Counts the panels whose symbol equals the given id exactly.
     */
    private static long count(ScratchCardData card, String symbol) {
        return Arrays.stream(card.getSymbols()).filter(symbol::equals).count();
    }

    /**
     * Marks only the listed panels as revealed; for example, revealed(9, 0, 1) has only its first
     * two entries true.
     */
    private static boolean[] revealed(int size, int... indexes) {
        boolean[] revealed = new boolean[size];
        for (int index : indexes) revealed[index] = true;
        return revealed;
    }

    private static boolean[] all(int size) {
        boolean[] revealed = new boolean[size];
        Arrays.fill(revealed, true);
        return revealed;
    }

    @Test
    void everyGeneratorWinsAtChanceOneAndLosesAtZeroWithAMatchingRewardId() {
        // Runs the same checks once with every kind set to always win and once with every kind set
        // to always lose.
        for (String chance : new String[] {"1.0", "0.0"}) {
            boolean win = chance.equals("1.0");
            // One TOML section per ticket kind; the trailing empty string makes the file end with
            // a newline.
            Host.config(String.join("\n", "[loottery_match]", "winChance = " + chance, "[loottery_find]", "winChance = " + chance,
                    "[loottery_multiplier]", "winChance = " + chance, "[loottery_path]", "winChance = " + chance,
                    "[loottery_slots]", "winChance = " + chance, ""));
            for (long seed = 0; seed < 40; seed++) {
                // One random per seed, shared by all five generators in turn, so each generator
                // draws after the previous ones.
                RandomSource random = RandomSource.create(seed);
                ScratchCardData match = LootteryMatchGame.generate(random);
                String matchReward = LootteryMatchGame.winningItemId(match);
                assertEquals(win, match.isWinner());
                // A winning match card holds its reward on exactly three panels; a losing card
                // must give either an empty id or an id that appears on no panel.
                assertEquals(win ? 3 : 0, matchReward.isEmpty() ? 0 : count(match, matchReward));

                ScratchCardData find = LootteryFindGame.generate(random);
                assertEquals(win, find.isWinner());
                // The find card wins exactly when three panels hold its target.
                assertEquals(win, count(find, find.getTargetId()) == 3);

                ScratchCardData multiplier = LootteryMultiplierGame.generate(random);
                String multiplierReward = LootteryMultiplierGame.winningItemId(multiplier);
                assertEquals(win, multiplier.isWinner());
                // A winning multiplier card shows its reward on exactly one panel, and panel 12 is
                // always the multiplier bonus panel.
                assertEquals(win ? 1 : 0, multiplierReward.isEmpty() ? 0 : count(multiplier, multiplierReward));
                assertEquals("loottery:multiplier", multiplier.getSymbol(12));

                ScratchCardData slots = LootterySlotsGame.generate(random);
                assertEquals(win, slots.isWinner());
                // A winning slots card pays the third reel's symbol, and a losing one gives an
                // empty id.
                assertEquals(win ? slots.getSymbol(2) : "", LootterySlotsGame.winningItemId(slots));

                ScratchCardData path = LootteryPathGame.generate(random);
                // A path card wins exactly when its tiles connect with all 26 panels revealed.
                assertEquals(win, LootteryPathGame.connected(path.getSymbols(), all(26)), "path seed " + seed);
                assertEquals(path.getTargetId(), path.getSymbol(LootteryPathGame.PRIZE_INDEX));
            }
        }
    }

    @Test
    void pathConnectsOnlyOpenFacingSidesAndEndsWhenNoRouteIsLeft() {
        // Tiles 0-4 along the top row, then down the right column to 24.
        String[] grid = new String[26];
        Arrays.fill(grid, "path:0");
        grid[0] = "path:2";
        for (int i = 1; i < 4; i++) grid[i] = "path:10";
        grid[4] = "path:12";
        grid[9] = grid[14] = grid[19] = "path:5";
        grid[24] = "path:1";
        grid[25] = "minecraft:apple";
        // Everything is revealed except the prize panel at index 25.
        boolean[] tilesOnly = all(26);
        tilesOnly[25] = false;
        assertTrue(LootteryPathGame.connected(grid, tilesOnly));
        // A connected path is not finished until the prize panel is also revealed.
        assertFalse(LootteryPathGame.finished(grid, tilesOnly), "the prize panel is still covered");
        assertTrue(LootteryPathGame.finished(grid, all(26)));

        // Tile 0 is S, and impossible gives no verdict while S is covered.
        assertFalse(LootteryPathGame.impossible(grid, revealed(26, 1, 2)), "no verdict before S is revealed");
        // Tile 1 is still covered, so a route through it is still possible.
        assertFalse(LootteryPathGame.impossible(grid, revealed(26, 0, 5, 6)), "a covered tile may still open a route");

        grid[2] = "path:8";
        assertFalse(LootteryPathGame.connected(grid, all(26)), "tile 2 no longer opens east");
        // With the link at tile 2 broken and all tiles revealed, no route is left.
        assertTrue(LootteryPathGame.impossible(grid, tilesOnly));
        assertTrue(LootteryPathGame.finished(grid, tilesOnly), "an impossible card ends before its prize is revealed");
        // A non-path id has mask 0.
        assertEquals(2 | 4, LootteryPathGame.mask("path:22"));
        assertEquals(0, LootteryPathGame.mask("minecraft:apple"));
    }

    @Test
    void cardsAreDoneAndWonByTheRulesOfTheirKind() {
        String[] match = {"a", "b", "a", "c", "d", "a", "e", "f", "g"};
        // Three "a" panels are already revealed, so the card wins while panel 8 is still covered.
        ScratchCardData card = new ScratchCardData(ScratchCardType.MATCH, match, revealed(9, 0, 1, 2, 3, 4, 5, 6, 7), "", false);
        assertTrue(card.isWinner());
        assertFalse(card.isComplete());
        card.reveal(8);
        // Index 9 is past the last of 9 panels; the test expects this call not to throw and the
        // card still to count as complete.
        card.reveal(9);
        assertTrue(card.isComplete());

        String[] find = {"t", "t", "a", "b", "c", "d", "e", "f", "g", "h"};
        assertFalse(new ScratchCardData(ScratchCardType.FIND, find, all(10), "t", false).isWinner());
        find[2] = "t";
        assertTrue(new ScratchCardData(ScratchCardType.FIND, find, all(10), "t", false).isWinner());
        String[] blanks = new String[10];
        Arrays.fill(blanks, "");
        // All ten blank panels equal the blank target, yet the card must not win.
        assertFalse(new ScratchCardData(ScratchCardType.FIND, blanks, all(10), "", false).isWinner(), "an empty target never wins");

        String[] multiplier = new String[13];
        Arrays.fill(multiplier, "minecraft:barrier");
        multiplier[12] = "loottery:multiplier";
        int[] multipliers = new int[13];
        multipliers[12] = 5;
        // Only panel 0, a barrier, and bonus panel 12 are revealed.
        ScratchCardData barriers = new ScratchCardData(ScratchCardType.MULTIPLIER, multiplier, revealed(13, 0, 12), "", false, multipliers);
        assertFalse(barriers.isWinner());
        assertFalse(barriers.isComplete(), "a revealed barrier does not end the card");
        // The bonus panel holds 5 but the expected multiplier is 3, so values above 3 give 3.
        assertEquals(3, barriers.getWinningMultiplier());
        assertTrue(new ScratchCardData(ScratchCardType.MULTIPLIER, multiplier, all(13), "", false).isComplete());
        multiplier[4] = "minecraft:apple";
        // One prize panel is revealed, at index 4, and the bonus panel is still covered.
        ScratchCardData prize = new ScratchCardData(ScratchCardType.MULTIPLIER, multiplier, revealed(13, 4), "", false, multipliers);
        assertTrue(prize.isWinner());
        assertFalse(prize.isComplete(), "the bonus panel is still covered");
        prize.reveal(12);
        assertTrue(prize.isComplete());
        multiplier[7] = "minecraft:bread";
        // With two different prizes the card loses.
        assertFalse(new ScratchCardData(ScratchCardType.MULTIPLIER, multiplier, all(13), "", false).isWinner(), "two prizes lose");
        // Built without a multipliers array, the card's multiplier is expected to be 1.
        assertEquals(1, new ScratchCardData(ScratchCardType.MULTIPLIER, multiplier, all(13), "", false).getWinningMultiplier());

        assertTrue(new ScratchCardData(ScratchCardType.SLOTS, new String[] {"a", "a", "a"}, all(3), "", false).isWinner());
        assertFalse(new ScratchCardData(ScratchCardType.SLOTS, new String[] {"a", "a", "b"}, all(3), "", false).isWinner());
        // Three equal blanks do not win.
        assertFalse(new ScratchCardData(ScratchCardType.SLOTS, new String[] {"", "", ""}, all(3), "", false).isWinner());
        // Two of three reels revealed is not complete, even though all three match.
        assertFalse(new ScratchCardData(ScratchCardType.SLOTS, new String[] {"a", "a", "a"}, revealed(3, 0, 1), "", false).isComplete());
    }
}
