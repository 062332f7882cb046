/*
 * Opens the shared scratch-card screen set up for the FIND ticket type.
 */
package com.meltalor.loottery.client.screen;

import com.meltalor.loottery.game.ScratchCardType;

public final class LootteryFindScreen extends BaseScratchCardScreen
{
    public LootteryFindScreen()
    {
        super(ScratchCardType.FIND);
    }
}
