package com.meltalor.loottery;

import com.meltalor.loottery.client.ScratchCardClientHandler;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

@Mod(
        value = Loottery.MOD_ID,
        dist = Dist.CLIENT
)
public class LootteryModClient
{
    /**
     * Client-only entry. It exposes NeoForge's generic configuration screen so the mod config can
     * be edited in game, and registers the handler that opens the ticket screens.
     */
    public LootteryModClient(ModContainer modContainer)
    {
        modContainer.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        NeoForge.EVENT_BUS.register(ScratchCardClientHandler.class);
    }
}
