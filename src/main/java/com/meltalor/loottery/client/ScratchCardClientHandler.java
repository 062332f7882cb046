/*
 * Opens a ticket screen on the client when the player right-clicks with a scratch-card item in the
 * main hand. Each of the five ticket items maps to its own screen. The click is then cancelled so
 * the item use goes no further; any other item leaves the event untouched.
 */
package com.meltalor.loottery.client;

import com.meltalor.loottery.client.screen.LootteryFindScreen;
import com.meltalor.loottery.client.screen.LootteryMatchScreen;
import com.meltalor.loottery.client.screen.LootteryMultiplierScreen;
import com.meltalor.loottery.client.screen.LootteryPathScreen;
import com.meltalor.loottery.client.screen.LootterySlotsScreen;
import com.meltalor.loottery.item.ItemInit;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class ScratchCardClientHandler
{
    private ScratchCardClientHandler()
    {
    }

    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickItem event) {
        // The same event also fires on the logical server, and screens can only be opened on the
        // client.
        if (!event.getLevel().isClientSide())
            return;

        // The event fires once per hand, so only main-hand use opens a screen.
        if (event.getHand() != InteractionHand.MAIN_HAND)
            return;

        ItemStack stack = event.getItemStack();

        Minecraft minecraft = Minecraft.getInstance();

        if (stack.is(ItemInit.LOOTTERY_MATCH.get())) {
            minecraft.gui.setScreen(new LootteryMatchScreen());
        } else if (stack.is(ItemInit.LOOTTERY_FIND.get())) {
            minecraft.gui.setScreen(new LootteryFindScreen());
        } else if (stack.is(ItemInit.LOOTTERY_PATH.get())) {
            minecraft.gui.setScreen(new LootteryPathScreen());
        } else if (stack.is(ItemInit.LOOTTERY_MULTIPLIER.get())) {
            minecraft.gui.setScreen(new LootteryMultiplierScreen());
        } else if (stack.is(ItemInit.LOOTTERY_SLOTS.get())) {
            minecraft.gui.setScreen(new LootterySlotsScreen());
        } else {
            // Non-ticket items return before the cancellation below, so their normal use still
            // happens.
            return;
        }

        // A SUCCESS result with cancellation reports the click as handled while stopping the
        // item's own use logic.
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    public static void onScreenClosed()
    {
    }
}
