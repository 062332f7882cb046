/*
 * Declares the five ticket items in the "loottery" namespace, each a ScratchCardItem that stacks
 * to 16. Every ticket goes through registerTicket, and register attaches the deferred register to
 * the bus so the items are created during registration.
 */
package com.meltalor.loottery.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ItemInit {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("loottery");

    public static final DeferredItem<ScratchCardItem> LOOTTERY_MATCH = registerTicket("loottery_match");
    public static final DeferredItem<ScratchCardItem> LOOTTERY_FIND = registerTicket("loottery_find");
    public static final DeferredItem<ScratchCardItem> LOOTTERY_MULTIPLIER = registerTicket("loottery_multiplier");
    public static final DeferredItem<ScratchCardItem> LOOTTERY_PATH = registerTicket("loottery_path");
    public static final DeferredItem<ScratchCardItem> LOOTTERY_SLOTS = registerTicket("loottery_slots");

    /**
     * The resource key repeats the registry name, so each item's own id agrees with its registry
     * entry; a new ticket needs only a new call with a unique id.
     */
    private static DeferredItem<ScratchCardItem> registerTicket(String id) {
        return ITEMS.register(id, () -> new ScratchCardItem(new Item.Properties()
                .setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("loottery", id)))
                .stacksTo(16)));
    }

    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
