// Stand-in for NeoForge (not the real loader): fired on the mod bus for payload registration.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    /** The stand-in host has one side only, so there is no other version to compare with. */
    public PayloadRegistrar registrar(String version) { return new PayloadRegistrar(); }
}
