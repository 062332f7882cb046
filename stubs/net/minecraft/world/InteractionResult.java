// Stand-in for Minecraft (not the real game): the outcome of using an item.
package net.minecraft.world;

public enum InteractionResult { SUCCESS, PASS }
