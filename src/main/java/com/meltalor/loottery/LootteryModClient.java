package com.meltalor.loottery;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(
        value = Loottery.MOD_ID,
        dist = Dist.CLIENT
)
public class LootteryModClient
{
    /**
     * Client-only entry. It exposes NeoForge's generic configuration screen so the mod config can
     * be edited in game.
     */
    public LootteryModClient(ModContainer modContainer)
    {
        modContainer.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
}
