/*
 * Holds one scratch ticket's state: a symbol, a revealed flag and a multiplier for each panel,
 * plus a target id and a claimed flag. It decides completion and winning according to the ticket
 * type. The constructor requires every array to match the type's panel count and clones the
 * arrays, and the array getters also return clones, so callers cannot change the stored arrays
 * directly. Only reveal and setClaimed change state after construction.
 */
package com.meltalor.loottery.game;

import com.meltalor.loottery.game.path.LootteryPathGame;

public final class ScratchCardData {
    private final ScratchCardType type;
    private final String[] symbols;
    private final boolean[] revealed;
    private final String targetId;
    private boolean claimed;
    private final int[] multipliers;

    public ScratchCardData(ScratchCardType type, String[] symbols, boolean[] revealed, String targetId, boolean claimed) {
        // Multipliers default to all zeros, which getMultiplier clamps up to 1.
        this(type, symbols, revealed, targetId, claimed, new int[symbols.length]);
    }

    public ScratchCardData(ScratchCardType type, String[] symbols, boolean[] revealed, String targetId, boolean claimed, int[] multipliers) {
        if (type == null || symbols.length != type.panels()
                || revealed.length != type.panels() || multipliers.length != type.panels()) throw new IllegalArgumentException("Invalid ticket data");
        this.type = type;
        this.symbols = symbols.clone();
        this.revealed = revealed.clone();
        this.targetId = targetId == null ? "" : targetId;
        this.claimed = claimed;
        this.multipliers = multipliers.clone();
    }

    public int getMultiplier(int index) {
        // Clamps the stored value into 1..3: a stored 0 reads as 1 and a stored 5 reads as 3.
        return Math.max(1, Math.min(3, multipliers[index]));
    }

    public int getWinningMultiplier() {
        if (type != ScratchCardType.MULTIPLIER) return 1;
        // Panel 12 is the thirteenth and last panel of a MULTIPLIER ticket, and its multiplier
        // applies to the win.
        return getMultiplier(12);
    }

    public ScratchCardType getType() { return type; }
    public int size() { return symbols.length; }
    public String getSymbol(int index) { return symbols[index]; }
    public String[] getSymbols() { return symbols.clone(); }
    public String getTargetId() { return targetId; }
    public boolean isRevealed(int index) { return revealed[index]; }
    public boolean[] getRevealed() { return revealed.clone(); }

    public void reveal(int index) {
        // Out-of-range indices are ignored rather than throwing.
        if (index >= 0 && index < size()) revealed[index] = true;
    }

    public boolean isComplete() {
        if (type == ScratchCardType.PATH) return LootteryPathGame.finished(symbols, revealed);
        if (type == ScratchCardType.SLOTS) return revealed[0] && revealed[1] && revealed[2];
        if (type == ScratchCardType.MULTIPLIER) {
            // A MULTIPLIER ticket needs panel 12 revealed, and then either one revealed item panel
            // that is not a barrier or all twelve item panels revealed.
            if (!revealed[12]) return false;
            for (int i = 0; i < 12; i++) if (revealed[i] && !symbols[i].equals("minecraft:barrier")) return true;
            for (int i = 0; i < 12; i++) if (!revealed[i]) return false;
            return true;
        }
        // MATCH and FIND tickets complete only when every panel is revealed.
        for (boolean value : revealed) if (!value) return false;
        return true;
    }

    public boolean isWinner() {
        if (type == ScratchCardType.PATH) return LootteryPathGame.connected(symbols, revealed);
        // Slots compare all three symbols whether or not they are revealed, and an empty first
        // symbol never wins.
        if (type == ScratchCardType.SLOTS) return !symbols[0].isEmpty() && symbols[0].equals(symbols[1]) && symbols[1].equals(symbols[2]);
        // An empty target counts as zero, so it cannot win.
        if (type == ScratchCardType.FIND) return count(targetId) >= 3;
        if (type == ScratchCardType.MULTIPLIER) {
            int count = 0;
            // Wins only when exactly one of the twelve item panels holds a non-empty, non-barrier
            // symbol.
            for (int i = 0; i < 12; i++) if (!symbols[i].isEmpty() && !symbols[i].equals("minecraft:barrier")) count++;
            return count == 1;
        }
        // MATCH wins if any non-empty symbol occurs three or more times anywhere on the card.
        for (String symbol : symbols)
            if (!symbol.isEmpty() && count(symbol) >= 3) return true;
        return false;
    }

    private int count(String symbol) {
        if (symbol == null || symbol.isEmpty()) return 0;
        int n = 0;
        for (String s : symbols)
            if (symbol.equals(s)) n++;
        return n;
    }

    public boolean isClaimed() { return claimed; }
    public void setClaimed(boolean value) { claimed = value; }
}
