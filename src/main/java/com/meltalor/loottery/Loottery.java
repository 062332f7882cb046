package com.meltalor.loottery;

import com.meltalor.loottery.config.LootteryConfig;
import com.meltalor.loottery.event.ScratchCardEventHandler;
import com.meltalor.loottery.item.CreativeModeTabInit;
import com.meltalor.loottery.item.ItemInit;
import com.meltalor.loottery.loot.LootModifiersInit;
import com.meltalor.loottery.network.ScratchCardNetwork;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

@Mod(Loottery.MOD_ID)
public class Loottery
{
    public static final String MOD_ID = "loottery";

    /**
     * Entry point. Registers items, creative tabs and loot modifiers, a local config, and network
     * payloads on the mod bus, then the scratch-card event handler on the game bus. The client
     * handler is registered by LootteryModClient, as a dedicated server has no client classes.
     */
    public Loottery(IEventBus modBus, ModContainer modContainer)
    {
        ItemInit.register(modBus);
        CreativeModeTabInit.register(modBus);
        LootModifiersInit.register(modBus);
        modContainer.registerConfig(
                ModConfig.Type.LOCAL,
                LootteryConfig.SPEC
        );
        // Payload registration happens later, when the mod bus fires the event, not during
        // construction.
        modBus.addListener(ScratchCardNetwork::register);
        NeoForge.EVENT_BUS.register(ScratchCardEventHandler.class);
    }
}
