/*
 * Lists the five ticket kinds, each with the string id stored in ticket data and its panel count.
 * It maps an item stack or an id back to a kind, returning null when nothing matches.
 */
package com.meltalor.loottery.game;

import com.meltalor.loottery.item.ItemInit;

import net.minecraft.world.item.ItemStack;

public enum ScratchCardType {
    MATCH("loottery_match", 9),
    FIND("loottery_find", 10),
    MULTIPLIER("loottery_multiplier", 13),
    /**
     * A 26-panel board whose completion and win are judged by LootteryPathGame.
     */
    PATH("loottery_path", 26),
    SLOTS("loottery_slots", 3);

    private final String id;
    private final int panels;

    ScratchCardType(String id, int panels) {
        this.id = id;
        this.panels = panels;
    }

    public String id() { return id; }
    public int panels() { return panels; }

    /**
     * Returns null for any stack that is not one of the five ticket items.
     */
    public static ScratchCardType fromStack(ItemStack stack) {
        if (stack.is(ItemInit.LOOTTERY_MATCH.get())) return MATCH;
        if (stack.is(ItemInit.LOOTTERY_FIND.get())) return FIND;
        if (stack.is(ItemInit.LOOTTERY_MULTIPLIER.get())) return MULTIPLIER;
        if (stack.is(ItemInit.LOOTTERY_PATH.get())) return PATH;
        if (stack.is(ItemInit.LOOTTERY_SLOTS.get())) return SLOTS;
        return null;
    }

    /**
     * Exact id match only, so unknown or empty ids give null.
     */
    public static ScratchCardType fromId(String id) {
        for (ScratchCardType type : values())
            if (type.id.equals(id)) return type;
        return null;
    }
}
