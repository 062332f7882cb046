// Stand-in for NeoForge (not the real loader): the registered client-to-server payloads. A payload
// sent by the client is encoded, decoded and handed to its handler with the server player.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private static final Map<Identifier, Registration<?>> PLAY_TO_SERVER = new LinkedHashMap<>();

    private NetworkRegistry() {}

    record Registration<T extends CustomPacketPayload>(StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    static <T extends CustomPacketPayload> void register(
            CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (PLAY_TO_SERVER.putIfAbsent(type.id(), new Registration<>(codec, handler)) != null)
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
    }

    /** The ids of the registered payloads, in registration order. */
    public static Set<Identifier> payloads() { return PLAY_TO_SERVER.keySet(); }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(T payload, Player sender) {
        Registration<T> registration = (Registration<T>) PLAY_TO_SERVER.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("Payload " + payload.type().id() + " was never registered");
        // NeoForge sends the payload over the network and runs the handler later; this stub
        // encodes and decodes it in memory, then calls the handler straight away on the calling
        // thread.
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        registration.codec().encode(buffer, payload);
        T received = registration.codec().decode(buffer);
        registration.handler().handle(received, new IPayloadContext() {
            public Player player() { return sender; }
            // Unlike NeoForge, which queues this work for the main thread, this stub runs it at
            // once.
            public void enqueueWork(Runnable work) { work.run(); }
        });
    }
}
