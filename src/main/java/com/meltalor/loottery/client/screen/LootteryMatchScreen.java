/*
 * Opens the shared scratch-card screen set up for the MATCH ticket type.
 */
package com.meltalor.loottery.client.screen;

import com.meltalor.loottery.game.ScratchCardType;

public final class LootteryMatchScreen extends BaseScratchCardScreen
{
    public LootteryMatchScreen()
    {
        super(ScratchCardType.MATCH);
    }
}
