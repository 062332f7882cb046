// Stand-in for Minecraft (not the real game): a particle kind, known by its id.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public record ParticleOptions(Identifier id) {}
