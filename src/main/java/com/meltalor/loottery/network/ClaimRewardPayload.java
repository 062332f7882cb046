/*
 * Payload carrying one ticket id string under the "claim_reward" type. STREAM_CODEC writes the id
 * as a UTF string and reads it back in the same form; the record defines no handler.
 */
package com.meltalor.loottery.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ClaimRewardPayload(String ticketId) implements CustomPacketPayload {
    public static final Type<ClaimRewardPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("loottery", "claim_reward"));
    public static final StreamCodec<FriendlyByteBuf, ClaimRewardPayload> STREAM_CODEC =
            StreamCodec.of((buf, payload) -> buf.writeUtf(payload.ticketId()), buf -> new ClaimRewardPayload(buf.readUtf()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
