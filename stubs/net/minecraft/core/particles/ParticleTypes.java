// Stand-in for Minecraft (not the real game): the particles the mod spawns.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    public static final ParticleOptions TOTEM_OF_UNDYING = new ParticleOptions(Identifier.withDefaultNamespace("totem_of_undying"));

    private ParticleTypes() {}
}
