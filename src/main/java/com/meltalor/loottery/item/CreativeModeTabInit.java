/*
 * Registers the mod's creative tab, with the slots ticket as its icon and every entry of
 * ItemInit.ITEMS as a stack. register must be given the mod event bus so the deferred tab gets
 * created.
 */
package com.meltalor.loottery.item;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class CreativeModeTabInit {

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "loottery");

    /**
     * The builder lambda runs only when the register fires, so the ItemInit holders used inside
     * are resolved after the items exist.
     */
    public static final Supplier<CreativeModeTab> SCRATCH_CARDS_TAB = CREATIVE_MODE_TABS.register("block_tab",
            () -> CreativeModeTab.builder()
            .icon(() -> new ItemStack(ItemInit.LOOTTERY_SLOTS.get()))
            .title(Component.translatable("creativetab.loottery.scratchcards"))
            .displayItems((parameters, output) -> {
                // Any item later added to ItemInit.ITEMS appears here with no change to this tab.
                ItemInit.ITEMS.getEntries().stream()
                        .map(DeferredHolder::get)
                        .map(ItemStack::new)
                        .forEach(output::accept);
            })
            .build());

    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
