/*
 * Client request to spin the slots ticket in the player's main hand. On the server thread, handle
 * first rolls the outcome for a ticket not yet initialized. It then rereads the card and calls
 * spinSlots only for a slots card that is neither complete nor claimed. The request id must match
 * the stored id unless it is empty.
 */
package com.meltalor.loottery.network;

import com.meltalor.loottery.game.ScratchCardData;
import com.meltalor.loottery.game.ScratchCardStorage;
import com.meltalor.loottery.game.ScratchCardType;
import com.meltalor.loottery.game.slots.LootterySlotsGame;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SpinSlotsPayload(String ticketId) implements CustomPacketPayload {
    public static final Type<SpinSlotsPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("loottery", "spin_slots"));
    public static final StreamCodec<FriendlyByteBuf, SpinSlotsPayload> STREAM_CODEC =
            StreamCodec.of((buf, payload) -> buf.writeUtf(payload.ticketId()), buf -> new SpinSlotsPayload(buf.readUtf()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SpinSlotsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer sp)) {
                return;
            }
            ItemStack stack = sp.getMainHandItem();
            // The type is checked from the stack before any generation, so other tickets never
            // receive slots data.
            if (ScratchCardType.fromStack(stack) != ScratchCardType.SLOTS) {
                return;
            }

            // A fresh slots ticket gets its outcome rolled on the first spin
            if (!ScratchCardStorage.isInitialized(stack)) {
                ScratchCardData generated = LootterySlotsGame.generate(sp.getRandom());
                // Null means fewer than two eligible reward items; the ticket stays uninitialized,
                // so a later spin rolls again.
                if (generated == null) {
                    return;
                }
                // The reward id is "" for a losing roll.
                ScratchCardStorage.initialize(stack, generated, LootterySlotsGame.winningItemId(generated));
            }

            // Reads from the stack again, so data just written by initialize is what gets checked.
            ScratchCardData card = ScratchCardStorage.read(stack);
            if (card == null || card.getType() != ScratchCardType.SLOTS || card.isComplete() || card.isClaimed()) {
                return;
            }
            // An empty id from the client skips the match, so a request sent before the client
            // knew the ticket's id still spins.
            if (!payload.ticketId().isEmpty() && !payload.ticketId().equals(ScratchCardStorage.getId(stack))) {
                return;
            }
            ScratchCardStorage.spinSlots(stack, sp.level().getGameTime());
        });
    }
}
