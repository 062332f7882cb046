/*
 * Registers the panel-scratch and slot-spin payloads as client-to-server messages, each with its
 * codec and handler.
 */
package com.meltalor.loottery.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ScratchCardNetwork {
    private ScratchCardNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Both sides must register the same version string for these payloads to be accepted.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(ScratchCardPayload.TYPE, ScratchCardPayload.STREAM_CODEC, ScratchCardPayload::handle);
        registrar.playToServer(SpinSlotsPayload.TYPE, SpinSlotsPayload.STREAM_CODEC, SpinSlotsPayload::handle);
    }
}
