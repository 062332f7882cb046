// Stand-in for NeoForge (not the real loader): who sent a payload, and the server's work queue.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    /** Runs the work on the server thread; the stand-in host has only one thread. */
    void enqueueWork(Runnable work);
}
