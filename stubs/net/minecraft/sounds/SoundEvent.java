// Stand-in for Minecraft (not the real game): a sound, known by its id.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {}
