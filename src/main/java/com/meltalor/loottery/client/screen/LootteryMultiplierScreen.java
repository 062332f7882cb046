/*
 * Opens the shared scratch-card screen set up for the MULTIPLIER ticket type.
 */
package com.meltalor.loottery.client.screen;

import com.meltalor.loottery.game.ScratchCardType;

public final class LootteryMultiplierScreen extends BaseScratchCardScreen
{
    public LootteryMultiplierScreen()
    {
        super(ScratchCardType.MULTIPLIER);
    }
}
