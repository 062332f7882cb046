/*
 * Puts the chest loot modifier's codec into NeoForge's global loot modifier serializer registry
 * under "scratch_card_chest". The static block queues the entry at class load, before register
 * hands the deferred register to the bus.
 */
package com.meltalor.loottery.loot;

import com.mojang.serialization.MapCodec;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class LootModifiersInit {
    public static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "loottery");

    static {
        LOOT_MODIFIERS.register("scratch_card_chest", () -> ScratchCardChestLootModifier.CODEC);
    }

    private LootModifiersInit() {
    }

    public static void register(IEventBus bus) {
        LOOT_MODIFIERS.register(bus);
    }
}
