// Stand-in for Minecraft (not the real game): the client's connection, wired straight to the
// server player in the same process.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener {
    private final ServerPlayer server;

    public ClientPacketListener(ServerPlayer server) {
        this.server = server;
    }

    public void send(CustomPacketPayload payload) {
        NetworkRegistry.receive(payload, server);
    }
}
