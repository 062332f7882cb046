/*
 * Client request to reveal one panel on the scratch card in the player's main hand. It carries the
 * ticket id and the panel index. handle runs on the server thread, reads the card from the held
 * stack and saves the reveal only when all checks pass: the card exists and is not a slots card,
 * the index is within the card's size, and the id matches the stack's stored id.
 */
package com.meltalor.loottery.network;

import com.meltalor.loottery.game.ScratchCardData;
import com.meltalor.loottery.game.ScratchCardStorage;
import com.meltalor.loottery.game.ScratchCardType;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ScratchCardPayload(String ticketId, int panel) implements CustomPacketPayload {
    public static final Type<ScratchCardPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("loottery", "scratch_panel"));
    public static final StreamCodec<FriendlyByteBuf, ScratchCardPayload> STREAM_CODEC =
            StreamCodec.of((buf, p) -> {
                buf.writeUtf(p.ticketId());
                // The read lambda must take the string, then the varint, in this same order.
                buf.writeVarInt(p.panel());
            }, buf -> new ScratchCardPayload(buf.readUtf(), buf.readVarInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ScratchCardPayload payload, IPayloadContext context) {
        // Defers to the main server thread, so the held stack and level are touched off the
        // network thread.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer sp)) {
                return;
            }
            ItemStack stack = sp.getMainHandItem();
            ScratchCardData card = ScratchCardStorage.read(stack);
            // Slots cards advance only through SpinSlotsPayload; any index below 0 or at or past
            // size is dropped.
            if (card == null || card.getType() == ScratchCardType.SLOTS || payload.panel() < 0 || payload.panel() >= card.size()) {
                return;
            }
            // Unlike the spin handler, an empty id gets no bypass here, so a request aimed at a
            // ticket no longer in hand is ignored.
            if (!payload.ticketId().equals(ScratchCardStorage.getId(stack))) {
                return;
            }
            ScratchCardStorage.saveRevealed(stack, payload.panel(), sp.level().getGameTime());
        });
    }
}
