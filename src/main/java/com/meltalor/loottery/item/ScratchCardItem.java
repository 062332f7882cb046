/*
 * Item type for the tickets, adding no behavior beyond Item.
 */
package com.meltalor.loottery.item;

import net.minecraft.world.item.Item;

public class ScratchCardItem extends Item {
    public ScratchCardItem(Properties properties) {
        super(properties);
    }
}
