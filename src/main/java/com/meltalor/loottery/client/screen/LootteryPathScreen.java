/*
 * Opens the shared scratch-card screen set up for the PATH ticket type.
 */
package com.meltalor.loottery.client.screen;

import com.meltalor.loottery.game.ScratchCardType;

public final class LootteryPathScreen extends BaseScratchCardScreen
{
    public LootteryPathScreen()
    {
        super(ScratchCardType.PATH);
    }
}
