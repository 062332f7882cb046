/*
 * Reacts to player events to set up, describe and pay out scratch-card tickets. A server-side
 * right-click with a ticket in the main hand generates that type's card once and stores it on the
 * stack with a reward item id. Slots tickets are also set up just by being held, during the
 * per-tick check. The tick handler waits until a stored card is complete and at least 20 game
 * ticks old. It then marks the card claimed, gives the reward if it won and uses up one ticket.
 * The tooltip handler only adds fixed help lines for each ticket type.
 */
package com.meltalor.loottery.event;

import com.meltalor.loottery.game.ScratchCardData;
import com.meltalor.loottery.game.ScratchCardStorage;
import com.meltalor.loottery.game.ScratchCardType;
import com.meltalor.loottery.game.find.LootteryFindGame;
import com.meltalor.loottery.game.match.LootteryMatchGame;
import com.meltalor.loottery.game.multiplier.LootteryMultiplierGame;
import com.meltalor.loottery.game.path.LootteryPathGame;
import com.meltalor.loottery.game.slots.LootterySlotsGame;
import com.meltalor.loottery.reward.RewardManager;
import com.meltalor.loottery.reward.RewardPool;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class ScratchCardEventHandler {
    private ScratchCardEventHandler() {
    }

    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickItem event) {
        // Only server-side players using the main hand go on, because the code below reads the
        // main-hand item and an off-hand click would act on a different stack.
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        ItemStack stack = player.getMainHandItem();
        ScratchCardType type = ScratchCardType.fromStack(stack);
        // A ticket that is already initialized keeps its card, so clicking again never rerolls it.
        if (type == null || ScratchCardStorage.isInitialized(stack)) return;

        // A switch expression over the enum must cover every constant, so adding a ticket type
        // will not compile until it has a generator here and a reward case below.
        ScratchCardData card = switch (type) {
            case MATCH -> LootteryMatchGame.generate(player.getRandom());
            case FIND -> LootteryFindGame.generate(player.getRandom());
            case MULTIPLIER -> LootteryMultiplierGame.generate(player.getRandom());
            case PATH -> LootteryPathGame.generate(player.getRandom());
            case SLOTS -> LootterySlotsGame.generate(player.getRandom());
        };
        // A null card is reported as too few eligible reward items, and the stack is left
        // uninitialized so a later click tries again.
        if (card == null) {
            player.sendSystemMessage(Component.literal("Loottery needs at least 9 eligible reward items."), false);
            return;
        }

        // Find stores an empty id for losing cards, while Path always stores its target id; the
        // payout uses the id only when the card is a winner and skips an empty one.
        String reward = switch (type) {
            case MATCH -> LootteryMatchGame.winningItemId(card);
            case FIND -> card.isWinner() ? card.getTargetId() : "";
            case MULTIPLIER -> LootteryMultiplierGame.winningItemId(card);
            case PATH -> card.getTargetId();
            case SLOTS -> LootterySlotsGame.winningItemId(card);
        };
        ScratchCardStorage.initialize(stack, card, reward);
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ScratchCardType type = ScratchCardType.fromStack(event.getItemStack());
        if (type == null) return;
        switch (type) {
            case MATCH -> {
                event.getToolTip().add(Component.literal("Scratch all 9 panels. Match 3 items to win!"));
                event.getToolTip().add(Component.literal("Winning tickets award an item reward."));
            }
            case FIND -> {
                event.getToolTip().add(Component.literal("Find 3 of the displayed prize item in 10 panels."));
                event.getToolTip().add(Component.literal("Reveal every panel to finish the ticket."));
            }
            case MULTIPLIER -> {
                event.getToolTip().add(Component.literal("Scratch 12 panels to find the one winning item."));
                event.getToolTip().add(Component.literal("Scratch the separate multiplier panel to reveal x1, x2 or x3."));
                event.getToolTip().add(Component.literal("Barriers lose. Win 1, 2 or 3 stacks!"));
            }
            case PATH -> {
                event.getToolTip().add(Component.literal("Scratch a connected path from START to FINISH."));
                event.getToolTip().add(Component.literal("Scratch the separate prize panel to reveal your reward."));
                event.getToolTip().add(Component.literal("Complete the path to win!"));
            }
            case SLOTS -> {
                event.getToolTip().add(Component.literal("Press SPIN to roll three item reels."));
                event.getToolTip().add(Component.literal("Three identical items wins that item. One spin per ticket."));
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Runs on every tick for each server player and looks only at the main-hand stack.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = player.getMainHandItem();
        ScratchCardType type = ScratchCardType.fromStack(stack);
        if (type == null) return;

        // Slots tickets are set up as soon as they are held, not only on right-click; a null
        // result is skipped without a message and retried on the next tick.
        if (type == ScratchCardType.SLOTS && !ScratchCardStorage.isInitialized(stack)) {
            ScratchCardData generated = LootterySlotsGame.generate(player.getRandom());
            if (generated != null) {
                ScratchCardStorage.initialize(stack, generated, LootterySlotsGame.winningItemId(generated));
            }
        }

        ScratchCardData card = ScratchCardStorage.read(stack);
        // Stops for a stack with no card data, a card that is not finished, or one already paid
        // out.
        if (card == null || !card.isComplete() || card.isClaimed()) return;

        // Pay out only once 20 ticks have passed since the ticket was completed.
        long at = ScratchCardStorage.getCompletedAt(stack);
        // A negative completion time is skipped; for a card completed at game time 1000, the
        // payout happens on the first tick where the time minus 1000 is at least 20, which is time
        // 1020.
        if (at < 0L || player.level().getGameTime() - at < 20L) return;

        String reward = ScratchCardStorage.getRewardId(stack);
        // The claimed flag is set before any item is given, so the payout cannot repeat on a later
        // tick.
        ScratchCardStorage.markClaimed(stack);
        if (card.isWinner() && !reward.isEmpty()) {
            // An id that fails to parse or names no registered item gives nothing, but the ticket
            // is still marked claimed and consumed below.
            Identifier id = Identifier.tryParse(reward);
            if (id != null) {
                BuiltInRegistries.ITEM.getOptional(id).ifPresent(item -> {
                    // Multiplier winners get one reward per multiplier step, so x3 runs
                    // createReward and give three times; the return skips the single reward below.
                    if (card.getType() == ScratchCardType.MULTIPLIER) {
                        int multiplier = card.getWinningMultiplier();
                        for (int i = 0; i < multiplier; i++) {
                            RewardManager.give(player, RewardPool.createReward(item));
                        }
                        return;
                    }
                    RewardManager.give(player, RewardPool.createReward(item));
                });
            }
        }
        // One ticket is used up, and if more remain in the stack, its custom data component is
        // removed so the remaining tickets do not keep this finished card's data.
        stack.shrink(1);
        if (!stack.isEmpty()) stack.remove(DataComponents.CUSTOM_DATA);
    }
}
